package videocapture

import futures.ResultCompleter

import java.util.concurrent.atomic.AtomicBoolean

import pipeline.MutableTags
import pipeline.SessionConfigHolder

// Completes the stream update once a finished capture carries the completer's tag.
class StreamUpdateCallback(val applied: AtomicBoolean, val completer: ResultCompleter, val holder: SessionConfigHolder) {
    fun onCaptureCompleted(tags: MutableTags) {
        if (tags.tags["androidx.camera.video.VideoCapture.streamUpdate"] == completer.hashCode() && applied.compareAndSet(false, true)) {
            completer.set(null)
            holder.builder.removeCallback(this)
        }
    }
}
