/*
 * Receives one reply value, which may be null or of any type.
 */
package messaging

interface ReplyHandler {
    fun onReply(reply: Any?)
}
