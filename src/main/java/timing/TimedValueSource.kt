/*
 * Returns the value at a time in microseconds; the time may be null.
 */
package timing

fun interface TimedValueSource {
    fun valueAt(timeUs: Long?): Any?
}
