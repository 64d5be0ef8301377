package capture

import android.hardware.camera2.CaptureResult

import bridge.CallbackAdapter

import checks.ResultCheck

import core.FutureFactory

import futures.ResolvableFuture
import futures.ResultCompleter

// Waits for a capture result that passes check; the future gets that result.
class ResultWaiter(val check: ResultCheck) {
    // Declared before future, whose resolver sets it.
    var completer: ResultCompleter? = null
    val future: ResolvableFuture = FutureFactory.fromResolver(CallbackAdapter(20, this))

    fun onCaptureResult(result: CaptureResult): Boolean {
        if (!check.check(result)) return false
        completer!!.set(result)
        return true
    }
}
