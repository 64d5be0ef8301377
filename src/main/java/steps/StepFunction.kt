/*
 * Runs one step on a value and returns its result.
 */
package steps

fun interface StepFunction {
    fun run(value: Any?): Any?
}
