/*
 * Entry point that hands out a fresh list builder on each call.
 */
package collect

object ReadOnlyList {
    fun builder() = ReadOnlyListBuilder()
}
