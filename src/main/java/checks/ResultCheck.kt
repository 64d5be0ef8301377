/*
 * Tests a capture result: only a reported AE state of converged passes, and a missing state fails.
 */
package checks

import android.hardware.camera2.CaptureResult

// Kind 24: the auto-exposure has converged.
class ResultCheck(val kind: Int) {
    fun check(result: CaptureResult): Boolean =
        result.get(CaptureResult.CONTROL_AE_STATE) == CaptureResult.CONTROL_AE_STATE_CONVERGED
}
