/*
 * Cues with a start and a duration in microseconds; the end is their sum.
 */
package subtitles

class TimedCues(val cues: List<String>, val startTimeUs: Long, val durationUs: Long) {
    val endTimeUs: Long
        get() = startTimeUs + durationUs
}
