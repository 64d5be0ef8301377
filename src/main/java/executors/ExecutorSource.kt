package executors

import java.util.concurrent.Executor

object ExecutorSource {
    // Runs each task on the calling thread.
    fun direct(): Executor = Executor { it.run() }
}
