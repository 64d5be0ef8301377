/*
 * Checks a CombinedContext built from a newer element over an older context. Lookups find the
 * newest element of a key, and minusKey returns the untouched remainder. Fold and toString run
 * oldest first, and equality and hashCode ignore order.
 */
package coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CombinedContextTest {
    private class Named(key: CoroutineContext.Key<Named>, val name: String) : AbstractCoroutineContextElement(key) {
        override fun toString() = name
    }

    private object A : CoroutineContext.Key<Named>
    private object B : CoroutineContext.Key<Named>
    private object C : CoroutineContext.Key<Named>

    private val a = Named(A, "a")
    private val b = Named(B, "b")
    private val c = Named(C, "c")
    /**
     * b is the newer element over a, and abc then puts c above ab.
     */
    private val ab = CombinedContext(b, a)
    private val abc = CombinedContext(c, ab)

    @Test
    fun getFindsTheNewestElementOfAKey() {
        assertSame(a, abc[A])
        assertSame(b, abc[B])
        val newer = Named(A, "a2")
        /**
         * Wrapping abc with a second A element shadows a, since lookup stops at the newest match.
         */
        assertSame(newer, CombinedContext(newer, abc)[A])
        assertNull(ab[C])
    }

    @Test
    fun minusKeyDropsOneElement() {
        // assertSame shows the remainder is returned as the same instance, not rebuilt.
        assertSame(ab, abc.minusKey(C))
        assertSame(abc, abc.minusKey(object : CoroutineContext.Key<Named> {}))
        assertSame(a, ab.minusKey(B))
        assertEquals(CombinedContext(c, b), abc.minusKey(A))
        // Removing the only element leaves the empty context itself, not a chain of one.
        assertSame(EmptyCoroutineContext, CombinedContext(a, EmptyCoroutineContext).minusKey(A))
    }

    @Test
    fun foldsAndShowsOldestFirst() {
        // Fold starts from the oldest element a, so the string builds up as "a", "ab", "abc".
        assertEquals("abc", abc.fold("") { acc, element -> acc + element })
        assertEquals("[a, b, c]", abc.toString())
    }

    @Test
    fun equalityIgnoresOrder() {
        val cba = CombinedContext(a, CombinedContext(b, c))
        assertEquals(abc, cba)
        assertEquals(abc.hashCode(), cba.hashCode())
        assertNotEquals(abc, ab)
        // Same keys with a different C element make the contexts unequal.
        assertNotEquals(abc, CombinedContext(Named(C, "c2"), ab))
    }
}
