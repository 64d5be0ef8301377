/*
 * Converts a time in microseconds to a sample position.
 */
package seeking

interface TimeConverter {
    fun toSamplePosition(timeUs: Long): Long
}
