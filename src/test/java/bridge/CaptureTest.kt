/*
 * Runs futures built by FutureFactory.fromResolver with a CallbackAdapter of a given kind and
 * target under Robolectric, checking that each target receives the future's completer or completes
 * it itself. The tests cover completer hand-off and wrong targets, stream-update tags and
 * cancellation, audio release, precapture start and finish, ordered still captures, availability,
 * step functions, timed waits for a converged auto-exposure, and the image ring's limit. Futures
 * whose work runs on an OrderedExecutor or a scheduler are read with a timed get.
 */
package bridge

import android.graphics.PixelFormat
import android.hardware.camera2.CaptureResult
import android.media.ImageReader

import audio.AudioInput
import capture.AePreCaptureTask
import capture.AvailabilityFetcher
import capture.PostCaptureTask
import capture.RequestCompleteTracker
import capture.StillCaptureQueue
import capture.TaskController
import capture.TimedResultWait
import capture.ZslControl
import chaining.CompletedFuture
import core.FutureFactory
import executors.OrderedExecutor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.TotalCaptureResultBuilder
import pipeline.ImageReaderHandle
import pipeline.MutableTags
import pipeline.SessionConfigHolder
import steps.StepFunction
import surface.OpenGLTexture
import surface.SurfaceOutputState

@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    /**
     * A target of the wrong class makes the resolver throw; fromResolver fails the future with
     * that exception, so get throws an ExecutionException carrying it as its cause.
     */
    private fun future(kind: Int, target: Any?) = FutureFactory.fromResolver(CallbackAdapter(kind, target))

    /**
     * A result carrying only CONTROL_AE_STATE, the one key that ResultCheck reads.
     */
    private fun aeResult(state: Int) = TotalCaptureResultBuilder.newBuilder().set(CaptureResult.CONTROL_AE_STATE, state).build()

    @Test
    fun handsTheCompleterToItsTarget() {
        val texture = OpenGLTexture()
        val output = SurfaceOutputState()
        val tracker = RequestCompleteTracker()
        // Each kind is expected to store the completer in its target's field, so setting that
        // field's completer settles the matching future.
        val textureFuture = future(1, texture)
        val outputFuture = future(2, output)
        val trackerFuture = future(0, tracker)
        texture.completer!!.set("frame")
        output.closeCompleter!!.set("closed")
        tracker.completer!!.set("done")
        assertEquals(listOf("frame", "closed", "done"), listOf(textureFuture, outputFuture, trackerFuture).map { it.get() })
        // A target of the wrong type fails the future.
        assertTrue(runCatching { future(1, tracker).get() }.exceptionOrNull()!!.cause is ClassCastException)
    }

    @Test
    fun streamUpdateCompletesOnItsTagOrIsDroppedOnCancel() {
        val holder = SessionConfigHolder()
        // Resolving kind 7 is expected to register exactly one StreamUpdateCallback and to put its
        // completer's hash under the stream-update tag in tagBundle.
        val update = future(7, holder)
        val callback = holder.builder.callbacks.single()
        // Empty tags lack that hash, so the callback leaves the future pending.
        callback.onCaptureCompleted(MutableTags())
        assertFalse(update.isDone)
        callback.onCaptureCompleted(holder.builder.tagBundle)
        assertTrue(update.isDone)
        // A match makes the callback remove itself from the list.
        assertTrue(holder.builder.callbacks.isEmpty())

        val cancelled = SessionConfigHolder()
        // Cancelling, with no capture at all, must still drop the callback.
        future(7, cancelled).cancel(false)
        assertTrue(cancelled.builder.callbacks.isEmpty())
    }

    @Test
    fun capturesAudioReleaseAndAvailabilityComplete() {
        val input = AudioInput(OrderedExecutor())
        // The work runs on the input's OrderedExecutor thread, hence the timed get; released must
        // already be set when the null arrives.
        assertNull(future(8, input).get(5, TimeUnit.SECONDS))
        assertTrue(input.released)

        val controller = TaskController()
        val state = AePreCaptureTask.State()
        // The test expects precapture to start and metering to trigger; MeteringControl settles
        // its completer at once with null.
        assertNull(future(16, AePreCaptureTask(controller, state)).get())
        assertTrue(state.precaptureStarted && controller.meteringControl.precaptureTriggered)
        // Finishing must come after the start: PostCaptureControl clears the flag that the start
        // set.
        assertNull(future(17, PostCaptureTask(controller)).get())
        assertFalse(controller.meteringControl.precaptureTriggered)

        val queue = StillCaptureQueue()
        // Each kind-18 future is expected to submit its own callback to the queue.
        val first = future(18, queue)
        val second = future(18, queue)
        val result = aeResult(CaptureResult.CONTROL_AE_STATE_CONVERGED)
        // The queue polls callbacks first in, first out, so one result settles only the first
        // future.
        queue.onCaptureCompleted(result)
        assertSame(result, first.get())
        assertFalse(second.isDone)

        // The fetcher's value must come back unchanged as the future's value.
        assertEquals("available", future(21, AvailabilityFetcher(OrderedExecutor(), "available")).get(5, TimeUnit.SECONDS))
    }

    @Test
    fun appliesStepsAndWaitsFor3A() {
        // Kind 6 must return the step function's own future, not a wrapper.
        assertSame(CompletedFuture.NULL_VALUE, CallbackAdapter(6, StepFunction { CompletedFuture.NULL_VALUE }).apply(1))
        val scheduler = Executors.newSingleThreadScheduledExecutor()
        val controller = TaskController()
        // 5_000_000_000 ns is a five-second timeout, long enough not to fire here.
        val wait = CallbackAdapter(0, TimedResultWait(5_000_000_000, scheduler, controller))
        // With false, no wait starts: the shared null future comes back and no listener is added.
        assertSame(CompletedFuture.NULL_VALUE, wait.apply(false))
        assertTrue(controller.listeners.isEmpty())
        // With true, a ResultWaiter is expected to join the controller's listeners.
        val converged = wait.apply(true)
        // SEARCHING fails ResultCheck, so the waiter stays listed and the future stays pending.
        controller.onCaptureResult(aeResult(CaptureResult.CONTROL_AE_STATE_SEARCHING))
        assertFalse(converged.isDone)
        val result = aeResult(CaptureResult.CONTROL_AE_STATE_CONVERGED)
        // CONVERGED passes: the waiter completes with this very result, and TaskController drops
        // it because it answered true.
        controller.onCaptureResult(result)
        assertSame(result, converged.get(5, TimeUnit.SECONDS))

        // On timeout the future gets null and the waiter is removed.
        val timedOut = CallbackAdapter(0, TimedResultWait(50_000_000, scheduler, controller)).apply(true)
        // 50_000_000 ns is 50 ms, so the timeout fires first and yields null.
        assertNull(timedOut.get(5, TimeUnit.SECONDS))
        // The waiter may still be listed just after the null arrives, so this polls up to 501
        // times, 10 ms apart (about 5 s), before checking.
        for (i in 0..500) if (controller.listeners.isNotEmpty()) Thread.sleep(10)
        assertTrue(controller.listeners.isEmpty())
    }

    @Test
    fun keepsTheNewestImagesAndLogsAFullReader() {
        val zsl = ZslControl()
        // Kind 0 on a ZslControl is expected to feed each available image into its ring.
        val adapter = CallbackAdapter(0, zsl)
        fun post(reader: ImageReader) {
            // Locking and posting a canvas queues one frame in the reader; then the adapter is
            // told.
            reader.surface.unlockCanvasAndPost(reader.surface.lockCanvas(null))
            adapter.onImageAvailable(ImageReaderHandle(reader))
        }
        // Five images pass through a reader of four only if the dropped ones are closed.
        val reader = ImageReader.newInstance(4, 4, PixelFormat.RGBA_8888, 4)
        // Trace: the ring's size goes 1, 2, 3, 3, 3; the fourth and fifth enqueues each close the
        // oldest image, so at most four images are ever open.
        repeat(5) { post(reader) }
        assertEquals(3, zsl.imageRingBuffer.images.size)
        // No acquire failed, so nothing is logged under ZslControlImpl.
        assertTrue(ShadowLog.getLogsForTag("ZslControlImpl").isEmpty())

        // With room for only one image, the second acquire happens while the first is still held
        // in the ring.
        val full = ImageReader.newInstance(4, 4, PixelFormat.RGBA_8888, 1)
        repeat(2) { post(full) }
        // acquireLatestImage throws IllegalStateException past maxImages, and exactly one such
        // failure must be logged under ZslControlImpl.
        assertTrue(ShadowLog.getLogsForTag("ZslControlImpl").single().msg.contains("IllegalStateException"))
    }
}
