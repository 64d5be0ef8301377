/*
 * Receives whether a key event was handled, as a functional interface.
 */
package keyboard

fun interface KeyEventResponseHandler {
    fun onResponse(isEventHandled: Boolean)
}
