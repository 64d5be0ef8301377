/*
 * Holds a coroutine context as a left-leaning chain. Each node holds one element plus everything
 * combined before it, and the innermost left is a plain element. Lookup walks from the newest
 * element leftward, fold visits the oldest first, and key removal rebuilds only the nodes to the
 * right of the removed element.
 */
package coroutines

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    val element: CoroutineContext.Element,
    val left: CoroutineContext
) : CoroutineContext, Serializable {
    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // Loops rather than recursing, so long chains do not deepen the stack.
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // An unchanged left keeps this node, and a left that becomes empty collapses to the
            // bare element.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    // Equal when both chains have the same length and every element of this one is found in the other.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false

        // Counting starts at 2 because the last node's left is itself an element.
        var otherSize = 2
        var cur: CombinedContext = other
        while (true) {
            cur = cur.left as? CombinedContext ?: break
            otherSize++
        }

        var size = 2
        cur = this
        while (true) {
            cur = cur.left as? CombinedContext ?: break
            size++
        }

        if (otherSize != size) return false

        cur = this
        while (true) {
            if (other[cur.element.key] != cur.element) return false

            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                val last = next as CoroutineContext.Element
                return other[last.key] == last
            }
        }
    }

    /**
     * A sum of hashes does not depend on element order, which matches equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String = "[" + fold("", ContextStringOp(0)) + "]"
}
