package capture

class PostCaptureControl(val meteringControl: MeteringControl) {
    // Ends the capture sequence: the precapture is no longer triggered.
    fun finish() {
        meteringControl.precaptureTriggered = false
    }
}
