/*
 * A mutable, string-keyed map of tags attached to captures.
 */
package pipeline

class MutableTags {
    val tags: MutableMap<String, Any?> = HashMap()
}
