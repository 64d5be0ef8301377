package async

import java.util.concurrent.Executor
import java.util.concurrent.Future

// A value that arrives later.
interface FutureResult : Future<Any?> {
    // Runs listener on executor once the value is done, at once if it already is.
    fun addListener(listener: Runnable, executor: Executor)
}
