/*
 * Holds a timeout in nanoseconds, a scheduler and the controller to wait on.
 */
package capture

import java.util.concurrent.ScheduledExecutorService

class TimedResultWait(val timeoutNanos: Long, val scheduler: ScheduledExecutorService, val control: TaskController)
