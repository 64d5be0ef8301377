package merging

import android.app.Activity
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer

import channel.ResultSink

import java.nio.ByteBuffer

// Muxes videoPath's first video track and audioPath's first audio track into outputPath; replies on the UI thread.
class MergeJob(val activity: Activity, val videoPath: String, val audioPath: String, val outputPath: String, val result: ResultSink) : Runnable {

    override fun run() {
        try {
            val video = MediaExtractor()
            video.setDataSource(videoPath)
            val audio = MediaExtractor()
            audio.setDataSource(audioPath)
            val muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val videoTrack = addTrack(video, "video/", muxer)
            val audioTrack = addTrack(audio, "audio/", muxer)
            muxer.start()
            copySamples(video, videoTrack, muxer)
            copySamples(audio, audioTrack, muxer)
            muxer.stop()
            muxer.release()
            video.release()
            audio.release()
            activity.runOnUiThread { result.success(outputPath) }
        } catch (e: Exception) {
            activity.runOnUiThread { result.error("MERGE_FAILED", e.message, null) }
        }
    }

    // Selects the first track of the prefix's MIME type and adds it to the muxer.
    private fun addTrack(extractor: MediaExtractor, prefix: String, muxer: MediaMuxer): Int {
        for (i in 0..<extractor.trackCount) {
            val format = extractor.getTrackFormat(i)
            if (format.getString(MediaFormat.KEY_MIME)!!.startsWith(prefix)) {
                extractor.selectTrack(i)
                return muxer.addTrack(format)
            }
        }
        throw IllegalArgumentException("Fișierul nu are o pistă $prefix")
    }

    private fun copySamples(extractor: MediaExtractor, track: Int, muxer: MediaMuxer) {
        val buffer = ByteBuffer.allocate(1 shl 20)
        val info = MediaCodec.BufferInfo()
        while (true) {
            // readSampleData writes at the buffer's position, so each read starts from a clear buffer.
            buffer.clear()
            val size = extractor.readSampleData(buffer, 0)
            if (size < 0) return
            info.set(0, size, extractor.sampleTime, extractor.sampleFlags)
            muxer.writeSampleData(track, buffer, info)
            extractor.advance()
        }
    }
}
