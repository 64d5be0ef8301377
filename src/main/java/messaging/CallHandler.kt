/*
 * Handles one incoming call and answers through the given result sink.
 */
package messaging

import channel.ResultSink

import io.flutter.plugin.platform.q_2

interface CallHandler {
    fun onMethodCall(call: q_2, result: ResultSink)
}
