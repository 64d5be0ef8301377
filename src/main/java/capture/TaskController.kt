package capture

import android.hardware.camera2.CaptureResult

import executors.OrderedExecutor

import java.util.concurrent.CopyOnWriteArrayList

// The camera control that the capture tasks use.
class TaskController {
    val executor = OrderedExecutor()
    val meteringControl = MeteringControl()
    val postCaptureControl = PostCaptureControl(meteringControl)
    val listeners = CopyOnWriteArrayList<ResultWaiter>()

    fun addResultListener(waiter: ResultWaiter) {
        listeners.add(waiter)
    }

    fun removeResultListener(waiter: ResultWaiter) {
        listeners.remove(waiter)
    }

    // The camera calls this for each capture result; a listener that answers true is done.
    fun onCaptureResult(result: CaptureResult) {
        for (waiter in listeners) {
            if (waiter.onCaptureResult(result)) listeners.remove(waiter)
        }
    }
}
