/*
 * Accepts one value, possibly null, and returns nothing.
 */
package mediautil

interface Receiver {
    fun accept(value: Any?)
}
