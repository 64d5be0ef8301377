/*
 * Holds one shared future already completed with null, for immediate results.
 */
package chaining

import async.FutureResult

import futures.ResolvableFuture

object CompletedFuture {
    val NULL_VALUE: FutureResult = ResolvableFuture.Settable().apply { complete(null) }
}
