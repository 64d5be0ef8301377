/*
 * Routes many unrelated callback interfaces through one class. The constructor's integer selects
 * which branch of each override runs, and the single captured object is cast to whatever type that
 * branch needs, so a mismatched pair fails with a ClassCastException on first use. Future-resolver
 * branches store the completer on the captured camera or audio object, or hand it to work that
 * completes it, and return a label for the future. Other branches encode subtitle cues, convert
 * times to sample indexes, build track candidate lists, queue camera images, and chain a timed
 * wait for a result. The remaining branches decode channel replies and serve recording and merge
 * calls, and these calls share one recorder field on the activity.
 */
package bridge

import android.os.Build
import android.util.Log

import async.FutureResult
import audio.AudioInput
import audio.DeferredTask
import capture.AePreCaptureTask
import capture.AvailabilityFetcher
import capture.CompleterCallback
import capture.PostCaptureTask
import capture.RequestCompleteTracker
import capture.ResultWaiter
import capture.StillCaptureQueue
import capture.TaskController
import capture.TimedResultWait
import capture.ZslControl
import chaining.AsyncStep
import chaining.CompletedFuture
import chaining.TimeoutResolver
import channel.ResultSink
import checks.ResultCheck
import collect.BuiltList
import collect.ReadOnlyList
import collect.ReadOnlyListBuilder

import com.rotar.apk_project.MainActivity

import core.FutureFactory
import core.ImageFrame
import cues.CueSerializer
import executors.ExecutorSource
import executors.OrderedExecutor
import functions.Mapper
import futures.FutureResolver
import futures.ResolvableFuture
import futures.ResultCompleter

import io.flutter.plugin.platform.q_2

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import keyboard.KeyEventResponseHandler
import mediautil.Numbers
import mediautil.Receiver
import merging.MergeJob
import messaging.CallHandler
import messaging.ReplyHandler

import org.json.JSONException
import org.json.JSONObject

import pigeon.ChannelError
import pigeon.ReferenceRelease
import pipeline.ImageReaderHandle
import pipeline.ImageReadyListener
import pipeline.SessionConfigHolder
import seeking.StreamMetadata
import seeking.TimeConverter
import steps.StepFunction
import subtitles.EncodedSample
import subtitles.SubtitleSampleWriter
import subtitles.TimedCues
import support.Diagnostics
import surface.OpenGLTexture
import surface.SurfaceOutputState
import tasks.IndexedRunnable
import tasks.RecorderCompat
import threads.BlockThread
import timing.TimedValueSource
import tracks.TrackSet
import trackselection.SelectionParameters
import trackselection.TrackCandidate
import trackselection.TrackCandidateFactory
import videocapture.StreamUpdateCallback

// Shared callback implementation: [kind] selects the behaviour and [target] is the captured object.
class CallbackAdapter(val kind: Int, val target: Any?) : FutureResolver, TrackCandidateFactory, AsyncStep, TimeConverter, Mapper, CallHandler, ImageReadyListener, ReplyHandler, Receiver {

    // The middle argument is not kept.
    constructor(kind: Int, ignored: Any?, target: Any?) : this(kind, target)

    /**
     * Kind 23 expects the target to be another CallbackAdapter whose own target is the key-event
     * response handler. Every other kind treats the reply as the answer to a reference-removal
     * message for the captured instance.
     */
    override fun onReply(reply: Any?) {
        when (kind) {
            23 -> {
                val handlerAdapter: CallbackAdapter = target as CallbackAdapter
                // A null reply or a JSON parse failure leaves the event reported as not handled,
                // so the handler is always called exactly once.
                var isEventHandled = false
                if (reply != null) {
                    try {
                        isEventHandled = (reply as JSONObject).getBoolean("handled")
                    } catch (ex: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $ex")
                    }
                }
                (handlerAdapter.target as KeyEventResponseHandler).onResponse(isEventHandled)
            }
            else -> {
                val instanceId = (target as ReferenceRelease).identifier

                // A list with more than one entry is read as an error, with code, message and
                // details at indexes 0 to 2. A list of zero or one entries counts as success and
                // nothing is logged. Any non-list reply, null included, is reported as an
                // unreachable channel.
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val errorCode = reply[0] as String
                        val errorMessage = reply[1] as String
                        val errorDetails = reply[2] as String?
                        Diagnostics.failure(ChannelError(errorCode, errorMessage, errorDetails))
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $instanceId",
                        )
                    }
                } else {
                    Diagnostics.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                            "",
                        ),
                    )
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $instanceId")
                }
            }
        }
    }

    /**
     * Kind 24 encodes the cues into a sample for the writer. Any other kind only appends the cue
     * event to a read-only list builder.
     */
    override fun accept(value: Any?) {
        when (kind) {
            24 -> {
                val writer = target as SubtitleSampleWriter
                val event = value as TimedCues
                val startTimeUs = event.startTimeUs
                val cues = event.cues
                val encoded = CueSerializer.encode(event.durationUs, cues)
                val sample = EncodedSample(startTimeUs, encoded)
                // The sample is kept in the writer's list whether or not it is written now.
                writer.samples.add(sample)
                val seekTimeUs = writer.seekTimeUs
                // -9223372036854775807 marks an unset seek position
                if (seekTimeUs == -9223372036854775807L || event.endTimeUs >= seekTimeUs) {
                    // With a seek position set, only events ending at or after it are written. For
                    // example, with a seek at 5_000_000 µs, an event ending at 4_000_000 µs is
                    // stored but not written.
                    writer.writeSample(sample)
                }
            }
            else -> {
                (target as ReadOnlyListBuilder).add(value as TimedCues?)
            }
        }
    }

    /**
     * Converts microseconds to a sample index and clamps it to 0..totalSamples-1. For example,
     * 1_500_000 µs at 44_100 samples per second gives 66_150. Multiplying before dividing keeps
     * fractions of a second.
     */
    override fun toSamplePosition(timeUs: Long): Long {
        val metadata = target as StreamMetadata
        return Numbers.constrain(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    override fun map(value: Any?): Any? {
        // Passes the input, cast to a nullable Long, to the source's valueAt and returns whatever
        // it gives.
        return (target as TimedValueSource).valueAt(value as Long?)
    }

    /**
     * The returned string only labels the future. The real work is storing the completer on the
     * target, or passing it to work that completes it. Kinds 7 and 17 dereference the completer
     * with !!, so they throw on null.
     */
    override fun onFutureComplete(completer: ResultCompleter?): Any {
        when (kind) {
            1 -> {
                val nativeSurface: OpenGLTexture = target as OpenGLTexture
                nativeSurface.completer = completer
                return "SettableFuture hashCode: " + nativeSurface.hashCode()
            }
            2 -> {
                val surfaceOutput: SurfaceOutputState = target as SurfaceOutputState
                surfaceOutput.closeCompleter = completer
                return "SurfaceOutputImpl close future complete"
            }
            7 -> {
                val sessionHolder: SessionConfigHolder = target as SessionConfigHolder
                val hashCode = completer!!.hashCode()
                // Tags the session with the completer's hash under the stream-update key. The
                // observer and the cancellation listener share the applied flag, and the listener
                // is attached before the observer is added to the builder.
                sessionHolder.builder.tagBundle.tags.put("androidx.camera.video.VideoCapture.streamUpdate", hashCode)
                val applied: AtomicBoolean = AtomicBoolean(false)
                val observer: StreamUpdateCallback = StreamUpdateCallback(applied, completer, sessionHolder)
                completer.addCancellationListener(RunnableAdapter(applied, sessionHolder, observer, 7), ExecutorSource.direct())
                sessionHolder.builder.addCallback(observer)
                return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", completer.hashCode())
            }
            8 -> {
                val audioInput: AudioInput = target as AudioInput
                // Hands the completer to a task run on the audio input's own executor, so this
                // call returns before release work runs.
                audioInput.executor.execute(IndexedRunnable(29, audioInput, completer))
                return "AudioSource-release"
            }
            16 -> {
                val preCaptureTask: AePreCaptureTask = target as AePreCaptureTask
                preCaptureTask.cameraControl.meteringControl.triggerPrecapture(completer)
                // The flag is set only after triggerPrecapture returns, so a throw there leaves it
                // unset.
                preCaptureTask.state.precaptureStarted = true
                return "AePreCapture"
            }
            17 -> {
                val postCaptureTask: PostCaptureTask = target as PostCaptureTask
                postCaptureTask.cameraControl.postCaptureControl.finish()
                // Completes with null right after finish returns, so waiters learn only that the
                // post-capture step ran.
                completer!!.set(null)
                return "invokePostCaptureFuture"
            }
            18 -> {
                val captureQueue: StillCaptureQueue = target as StillCaptureQueue
                captureQueue.submit(CompleterCallback(0, completer))
                return "submitStillCapture"
            }
            20 -> {
                val waiter: ResultWaiter = target as ResultWaiter
                // Only stores the completer on the waiter, and this branch never completes it.
                waiter.completer = completer
                return "waitFor3AResult"
            }
            21 -> {
                val availabilityFetcher: AvailabilityFetcher = target as AvailabilityFetcher
                availabilityFetcher.executor.execute(DeferredTask(18, availabilityFetcher, completer))
                return "FetchData for CameraAvailability"
            }
            else -> {
                val tracker: RequestCompleteTracker = target as RequestCompleteTracker
                tracker.completer = completer
                return "RequestCompleteListener[$tracker]"
            }
        }
    }

    /**
     * Builds one candidate per track of the group, in index order, each paired with its support
     * entry. Group and support must be non-null, and support needs at least group.length entries.
     * An empty group gives an empty list.
     */
    override fun buildTracks(rendererIndex: Int, group: TrackSet?, support: IntArray?): BuiltList {
        val parameters = target as SelectionParameters
        val builder = ReadOnlyList.builder()
        for (i in 0..<group!!.length) {
            builder.add(TrackCandidate(rendererIndex, group, i, parameters, support!![i]))
        }
        return builder.build()
    }

    override fun onImageAvailable(reader: ImageReaderHandle?) {
        val zslController = target as ZslControl

        var image: ImageFrame? = null
        try {
            // A null image is ignored. An IllegalStateException while acquiring is logged as a
            // warning instead of being thrown.
            image = reader!!.acquireLatestImage()
            if (image != null) {
                zslController.imageRingBuffer.enqueue(image)
            }
        } catch (e: IllegalStateException) {
            Diagnostics.warn(
                "ZslControlImpl",
                "Failed to acquire latest image IllegalStateException = " + e.message,
            )
        }
    }

    /**
     * Kind 6 delegates to the step function. Other kinds decide from a Boolean whether to wait for
     * a result.
     */
    override fun apply(value: Any?): FutureResult {
        when (kind) {
            6 -> {
                return (target as StepFunction).run(value) as FutureResult
            }
            else -> {
                val waitTask: TimedResultWait = target as TimedResultWait

                // Null and false both skip waiting and return an already completed null future.
                val shouldWaitFor3A = value as Boolean?

                if (shouldWaitFor3A == true) {
                    val timeoutNs = waitTask.timeoutNanos
                    val scheduler: ScheduledExecutorService = waitTask.scheduler
                    val controller: TaskController = waitTask.control
                    val resultCheck = ResultCheck(24)
                    // Converts the timeout from nanoseconds to milliseconds, truncating;
                    // 1_500_000_000 ns becomes 1500 ms.
                    val timeoutMs = TimeUnit.NANOSECONDS.toMillis(timeoutNs)
                    val waiter = ResultWaiter(resultCheck)
                    // The waiter is registered as a result listener. A task built from the
                    // controller and the waiter then listens on the waiter's future and runs on
                    // the controller's executor once that future completes. The future is finally
                    // wrapped with the scheduler and timeout.
                    controller.addResultListener(waiter)
                    val removeWaiter = DeferredTask(17, controller, waiter)
                    val executor: OrderedExecutor = controller.executor
                    val future: ResolvableFuture = waiter.future
                    future.delegate.addListener(removeWaiter, executor)
                    val resolver = TimeoutResolver(future, scheduler, timeoutMs, 1)
                    return FutureFactory.fromResolver(resolver)
                } else {
                    return CompletedFuture.NULL_VALUE
                }
            }
        }
    }

    /**
     * Dispatches channel method names to recording and merge actions on the activity. A missing
     * name or an unknown one answers notImplemented.
     */
    override fun onMethodCall(call: q_2, result: ResultSink) {
        val activity = target as MainActivity
        val method = call.p
        if (method == null) {
            result.notImplemented()
            return
        }

        if (method == "startAudioRecording") {
            val targetPath = call.H("path") as String?
            if (targetPath == null) {
                // With no path, no recorder is touched and only the error is returned.
                result.error("INVALID_PATH", "Calea fișierului audio lipsește", null)
                return
            }

            var success = true
            // STOP/RESET/RELEASE recorder anterior (dacă ar exista)
            try {
                // Any earlier recorder is stopped and released first. Failures there are ignored,
                // and the recorder is released and the field cleared either way.
                val previous = activity.mediaRecorder
                if (previous != null) {
                    previous.stop()
                    previous.reset()
                    previous.release()
                }
                activity.mediaRecorder = null
            } catch (e: Exception) {
                activity.mediaRecorder?.release()
                activity.mediaRecorder = null
            }

            var rec: android.media.MediaRecorder? = null
            try {
                // Creates any missing parent directories, and the result of mkdirs is not checked.
                val parent = java.io.File(targetPath).parentFile
                if (parent != null) parent.mkdirs()

                // On API 31 (VERSION_CODES.S) and later, the recorder is created through the
                // compat helper with the activity. Older versions use the no-argument constructor.
                rec = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) RecorderCompat.create(
                    activity
                ) else android.media.MediaRecorder()
                // sursă
                rec.setAudioSource(android.media.MediaRecorder.AudioSource.MIC)
                // format container
                rec.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4)
                // codec (AAC = 3)
                rec.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC)
                // Encoder, bit rate and sampling rate are set after setOutputFormat, which
                // MediaRecorder requires. The values here are 192 kbps at 44.1 kHz.
                rec.setAudioEncodingBitRate(192_000)
                rec.setAudioSamplingRate(44_100)
                rec.setOutputFile(targetPath)

                // prepare must come before start. The recorder is stored only after start returns,
                // so a failure leaves the field null and releases the new recorder.
                rec.prepare()
                rec.start()
                activity.mediaRecorder = rec
            } catch (e: Exception) {
                e.printStackTrace()
                rec?.release()
                success = false
            }
            // Reports true only when the new recorder started. Cleanup of an earlier recorder
            // never changes the result.
            result.success(success)
            return
        }

        if (method == "stopAudioRecording") {
            var success = true
            // The recorder is always released and the field cleared. A throw from stop, reset or
            // release reports false.
            try {
                val recorder = activity.mediaRecorder
                if (recorder != null) {
                    recorder.stop()
                    recorder.reset()
                    recorder.release()
                }
                activity.mediaRecorder = null
            } catch (e: Exception) {
                activity.mediaRecorder?.release()
                activity.mediaRecorder = null
                success = false
            }
            result.success(success)
            return
        }

        if (method == "getAudioAmplitude") {
            // maxAmplitude gives the peak since the previous read. A value of 0 is also reported
            // when no recorder is stored or the read throws.
            var amp = 0
            try {
                val recorder = activity.mediaRecorder
                if (recorder != null) amp = recorder.maxAmplitude
            } catch (_: Exception) {}

            result.success(amp)
            return
        }

        if (method == "mergeAudioVideo") {
            val videoPath = call.H("videoPath") as String?
            val audioPath = call.H("audioPath") as String?
            val outputPath = call.H("outputPath") as String?

            if (videoPath == null || audioPath == null || outputPath == null) {
                result.error("INVALID_ARGS", "Parametrii de intrare sunt incompleți", null)
                return
            }

            // The merge runs on a new thread, and the job receives the result sink, so the reply
            // is sent from that thread and this branch answers nothing itself.
            BlockThread(
                MergeJob(
                    activity,
                    videoPath,
                    audioPath,
                    outputPath,
                    result
                )
            ).start()
            return
        }

        result.notImplemented()
    }

}
