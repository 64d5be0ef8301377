/*
 * Maps one value to another, either of which may be null.
 */
package functions

interface Mapper {
    fun map(value: Any?): Any?
}
