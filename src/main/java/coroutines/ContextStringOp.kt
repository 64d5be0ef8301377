package coroutines

import kotlin.coroutines.CoroutineContext

// The fold of CombinedContext.toString: the elements' strings joined with ", ", oldest first.
class ContextStringOp(val kind: Int) : (String, CoroutineContext.Element) -> String {
    override fun invoke(acc: String, element: CoroutineContext.Element): String =
        if (acc.isEmpty()) element.toString() else "$acc, $element"
}
