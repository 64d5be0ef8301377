/*
 * Wraps the task controller whose post-capture control ends a capture sequence.
 */
package capture

class PostCaptureTask(val cameraControl: TaskController)
