package capture

import android.hardware.camera2.CaptureResult

import java.util.concurrent.ConcurrentLinkedQueue

// The camera reports finished still captures in the order they were submitted.
class StillCaptureQueue {
    private val pending = ConcurrentLinkedQueue<CompleterCallback>()

    fun submit(callback: CompleterCallback) {
        pending.add(callback)
    }

    fun onCaptureCompleted(result: CaptureResult) {
        pending.poll()?.onCaptureCompleted(result)
    }
}
