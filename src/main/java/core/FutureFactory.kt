package core

import futures.FutureResolver
import futures.ResolvableFuture
import futures.ResultCompleter

object FutureFactory {
    // Makes a future and hands its completer to resolver; a throw from resolver fails the future.
    fun fromResolver(resolver: FutureResolver): ResolvableFuture {
        val future = ResolvableFuture()
        val completer = ResultCompleter(future)
        try {
            future.label = resolver.onFutureComplete(completer)
        } catch (e: Exception) {
            completer.setException(e)
        }
        return future
    }
}
