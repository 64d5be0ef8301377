package subtitles

import java.io.OutputStream

class SubtitleSampleWriter(val output: OutputStream) {
    // Every sample, kept for a later seek.
    val samples = ArrayList<EncodedSample>()
    // -9223372036854775807 marks an unset seek position.
    var seekTimeUs = -9223372036854775807L

    fun writeSample(sample: EncodedSample) = output.write(sample.data)
}
