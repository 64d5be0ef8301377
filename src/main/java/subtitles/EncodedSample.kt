/*
 * One encoded sample: its start time in microseconds and its bytes.
 */
package subtitles

class EncodedSample(val timeUs: Long, val data: ByteArray)
