/*
 * Kind 17 removes a result waiter from its task controller; any other kind completes the completer
 * with the fetcher's current value.
 */
package audio

import capture.AvailabilityFetcher
import capture.ResultWaiter
import capture.TaskController

import futures.ResultCompleter

class DeferredTask(val kind: Int, val target: Any?, val arg: Any?) : Runnable {
    override fun run() {
        when (kind) {
            17 -> (target as TaskController).removeResultListener(arg as ResultWaiter)
            else -> (arg as ResultCompleter).set((target as AvailabilityFetcher).value)
        }
    }
}
