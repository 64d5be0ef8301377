/*
 * Both setters return false once the delegate is settled; a cancellation listener runs after any
 * completion but acts only if the future was cancelled.
 */
package futures

import java.util.concurrent.Executor

// Settles one ResolvableFuture; only the first settling counts.
class ResultCompleter(val future: ResolvableFuture) {
    fun set(value: Any?): Boolean = future.delegate.complete(value)

    fun setException(error: Throwable): Boolean = future.delegate.completeExceptionally(error)

    fun addCancellationListener(listener: Runnable, executor: Executor) {
        future.addListener({ if (future.isCancelled) listener.run() }, executor)
    }
}
