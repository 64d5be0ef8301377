/*
 * One asynchronous step: maps an input value to a future result.
 */
package chaining

import async.FutureResult

interface AsyncStep {
    fun apply(value: Any?): FutureResult
}
