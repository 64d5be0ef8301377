package cues

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

object CueSerializer {
    // The duration, the number of cues, then each cue's text.
    fun encode(durationUs: Long, cues: List<String>): ByteArray {
        val bytes = ByteArrayOutputStream()
        val out = DataOutputStream(bytes)
        out.writeLong(durationUs)
        out.writeInt(cues.size)
        cues.forEach { out.writeUTF(it) }
        return bytes.toByteArray()
    }
}
