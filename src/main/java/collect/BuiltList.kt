package collect

// An unmodifiable list of the builder's items, in order.
class BuiltList(items: List<Any?>) : List<Any?> by items
