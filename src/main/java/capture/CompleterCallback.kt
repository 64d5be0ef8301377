/*
 * Passes a finished capture result to its completer; StillCaptureQueue calls these in submit
 * order.
 */
package capture

import android.hardware.camera2.CaptureResult

import futures.ResultCompleter

class CompleterCallback(val kind: Int, val completer: ResultCompleter?) {
    fun onCaptureCompleted(result: CaptureResult) {
        completer!!.set(result)
    }
}
