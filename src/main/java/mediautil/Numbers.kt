/*
 * Clamps a value into min..max; for example, 7 in 0..5 gives 5.
 */
package mediautil

object Numbers {
    fun constrain(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))
}
