/*
 * Pairs a task controller with state recording whether precapture started.
 */
package capture

class AePreCaptureTask(val cameraControl: TaskController, val state: State) {
    class State {
        var precaptureStarted = false
    }
}
