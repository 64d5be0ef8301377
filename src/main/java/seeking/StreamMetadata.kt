/*
 * Sample rate and total sample count of one audio stream.
 */
package seeking

class StreamMetadata(val sampleRate: Int, val totalSamples: Long)
