package futures

import async.FutureResult

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

// The future that FutureFactory.fromResolver hands out; its completer settles delegate.
class ResolvableFuture(val delegate: Settable = Settable()) : FutureResult by delegate {
    // The resolver's label, naming this future.
    var label: Any? = null

    override fun toString(): String = "ResolvableFuture[$label]"

    class Settable : CompletableFuture<Any?>(), FutureResult {
        override fun addListener(listener: Runnable, executor: Executor) {
            whenCompleteAsync({ _, _ -> listener.run() }, executor)
        }
    }
}
