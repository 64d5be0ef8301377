package executors

import java.util.concurrent.Executor
import java.util.concurrent.Executors

// Runs its tasks one at a time, in order, on a background daemon thread.
class OrderedExecutor : Executor {
    private val thread = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }

    override fun execute(command: Runnable) = thread.execute(command)
}
