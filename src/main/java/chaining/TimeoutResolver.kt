package chaining

import async.FutureResult

import executors.ExecutorSource

import futures.FutureResolver
import futures.ResultCompleter

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

// Passes on input's value or failure, or null when timeoutMillis pass first.
class TimeoutResolver(val input: FutureResult, val scheduler: ScheduledExecutorService, val timeoutMillis: Long, val kind: Int) : FutureResolver {

    override fun onFutureComplete(completer: ResultCompleter?): Any {
        // On timeout input is cancelled too, so that its own listeners still run.
        val timeout = scheduler.schedule({
            completer!!.set(null)
            input.cancel(false)
        }, timeoutMillis, TimeUnit.MILLISECONDS)
        input.addListener({
            timeout.cancel(false)
            try {
                completer!!.set(input.get())
            } catch (e: Exception) {
                completer!!.setException(e.cause ?: e)
            }
        }, ExecutorSource.direct())
        return "TimeoutFuture[$input]"
    }
}
