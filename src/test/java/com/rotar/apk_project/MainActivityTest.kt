/*
 * Drives MainActivity's audio channel under Robolectric, as the Dart side would, and checks each
 * reply. The call helper records the reply as a list, waiting on the main looper for the replies
 * that the merge posts from its own thread. The tests cover starting, measuring and stopping a
 * recording, the release of recorders on every path, merging tracks into an MPEG-4 file, and the
 * errors for missing arguments and unknown methods. Recorder state is read from Robolectric's
 * ShadowMediaRecorder.
 */
package com.rotar.apk_project

import android.media.MediaFormat
import android.media.MediaRecorder
import android.os.Looper

import channel.ResultSink

import io.flutter.plugin.platform.q_2

import java.io.File
import java.io.IOException
import java.nio.file.Files

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource

// Starts MainActivity and sends it the Dart side's calls; run alone it prints the replies.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Robolectric runs the activity through creation, so its channel handler is registered before
     * any call.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * A fresh temporary directory for each test instance keeps recording and merge files apart.
     */
    private val dir = Files.createTempDirectory("channel").toFile()

    // The reply: the value, an error's code and message, or "notImplemented".
    private fun call(method: String?, vararg args: Pair<String, String>): List<Any?> {
        val got = ArrayList<Any?>()
        // Each ResultSink method appends to got, so the one list shows which kind of reply
        // arrived.
        activity.invokeMethod("com.rotar.apk_project/audio", q_2(method, mapOf(*args)), object : ResultSink {
            override fun success(value: Any?) { got.add(value) }
            override fun error(code: String, message: String?, details: Any?) { got.addAll(listOf(code, message)) }
            override fun notImplemented() { got.add("notImplemented") }
        })
        // The merge replies from its own thread through the UI thread.
        for (i in 0..500) {
            // Idling the main looper runs the replies posted with runOnUiThread.
            shadowOf(Looper.getMainLooper()).idle()
            if (got.isNotEmpty()) break
            // Sleeping lets the merge thread finish; the loop gives up after about 5 s.
            Thread.sleep(10)
        }
        println("$method ${args.toList()} -> $got")
        return got
    }

    /**
     * The shadow tracks the recorder's state without a real device.
     */
    private fun state(recorder: MediaRecorder?) = shadowOf(recorder).state

    @Test
    fun recordsMeasuresAndStops() {
        // a/b does not exist yet, so starting must create it.
        val path = File(dir, "a/b/voice.m4a").path
        // With no recorder, the amplitude reply is 0.
        assertEquals(listOf(0), call("getAudioAmplitude"))
        assertEquals(listOf(true), call("startAudioRecording", "path" to path))
        val first = activity.mediaRecorder
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, state(first))
        assertEquals(path, shadowOf(first).outputPath)
        assertTrue(File(dir, "a/b").isDirectory)
        // The reply is 0 here too, while recording under the shadow.
        assertEquals(listOf(0), call("getAudioAmplitude"))

        // A second start releases the earlier recorder.
        assertEquals(listOf(true), call("startAudioRecording", "path" to path))
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, state(first))
        val second = activity.mediaRecorder
        // Stopping releases the recorder and clears the activity's field.
        assertEquals(listOf(true), call("stopAudioRecording"))
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, state(second))
        assertNull(activity.mediaRecorder)

        // A stop that throws still releases the recorder.
        val failing = object : MediaRecorder(activity) { override fun stop() = throw IllegalStateException() }
        // A recorder whose stop throws replaces the field, so the failure path is taken.
        activity.mediaRecorder = failing
        assertEquals(listOf(false), call("stopAudioRecording"))
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, state(failing))
    }

    // A busy microphone: prepare throws.
    @Implements(MediaRecorder::class)
    class BusyRecorder : ShadowMediaRecorder() {
        /**
         * Records this shadow for the test, then makes prepare throw IOException.
         */
        @Implementation override fun prepare() { made = this; throw IOException() }
        /**
         * Kept static so the test can read the one shadow that Robolectric made for the recorder.
         */
        companion object { var made: BusyRecorder? = null }
    }

    @Test
    @Config(shadows = [BusyRecorder::class])
    fun releasesRecorderWhenSetupFails() {
        assertEquals(listOf(false), call("startAudioRecording", "path" to "v.m4a"))
        // The recorder whose prepare threw must still be released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, BusyRecorder.made!!.state)
    }

    @Test
    fun mergesVideoAndAudioTracks() {
        // These paths need not exist: ShadowMediaExtractor serves the tracks added for them.
        val video = File(dir, "v.mp4").path
        val audio = File(dir, "a.m4a").path
        val aac = MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1)
        // The video file lists an audio track first, so addTrack must skip it by MIME prefix.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), aac, byteArrayOf(9))
        // The video track's sample is the bytes 1 and 2; the audio file's sample is the byte 3.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), MediaFormat.createVideoFormat("video/avc", 16, 16), byteArrayOf(1, 2))
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(audio), aac, byteArrayOf(3))
        val out = File(dir, "out/merged.mp4")
        // The output folder is created here, since MergeJob does not create it.
        out.parentFile!!.mkdirs()

        assertEquals(listOf(out.path), call("mergeAudioVideo", "videoPath" to video, "audioPath" to audio, "outputPath" to out.path))
        // Video samples are copied before audio ones, so the expected bytes run 1, 2, then 3.
        assertEquals(listOf<Byte>(1, 2, 3), out.readBytes().toList())
        // The audio file has no video track.
        assertEquals("MERGE_FAILED", call("mergeAudioVideo", "videoPath" to audio, "audioPath" to audio, "outputPath" to out.path)[0])
    }

    @Test
    fun rejectsMissingArgumentsAndUnknownMethods() {
        // Without a path, the recording start is refused with INVALID_PATH.
        assertEquals(listOf("INVALID_PATH", "Calea fișierului audio lipsește"), call("startAudioRecording"))
        // A merge missing outputPath gets INVALID_ARGS.
        assertEquals(listOf("INVALID_ARGS", "Parametrii de intrare sunt incompleți"), call("mergeAudioVideo", "videoPath" to "v", "audioPath" to "a"))
        assertEquals(listOf("notImplemented"), call("record"))
        // A null method name is also not implemented.
        assertEquals(listOf("notImplemented"), call(null))
        // No rejected call leaves a recorder behind.
        assertNull(activity.mediaRecorder)
    }
}
