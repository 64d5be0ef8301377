/*
 * Collects items in order; build snapshots them, so later adds leave built lists unchanged.
 */
package collect

class ReadOnlyListBuilder {
    private val items = ArrayList<Any?>()

    fun add(item: Any?) {
        items.add(item)
    }

    fun build() = BuiltList(items.toList())
}
