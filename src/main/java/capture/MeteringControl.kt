// The AE metering of the camera, which is not here: a trigger completes at once, as the camera would.
package capture

import futures.ResultCompleter

class MeteringControl {
    var precaptureTriggered = false

    fun triggerPrecapture(completer: ResultCompleter?) {
        precaptureTriggered = true
        completer!!.set(null)
    }
}
