// Stand-in for the Flutter engine's activity: it hands each Dart call to its channel's handler.
package io.flutter.embedding.android

import android.app.Activity

import channel.ResultSink

import io.flutter.plugin.platform.q_2

import messaging.CallHandler

open class FlutterActivity : Activity() {
    private val handlers = HashMap<String, CallHandler>()

    fun setMethodCallHandler(channel: String, handler: CallHandler) {
        handlers[channel] = handler
    }

    // A channel with no handler answers as not implemented.
    fun invokeMethod(channel: String, call: q_2, result: ResultSink) {
        handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
    }
}
