/*
 * An error carrying a code, a message and optional details from the channel.
 */
package pigeon

class ChannelError(val code: String, message: String?, val details: Any?) : Throwable(message)
