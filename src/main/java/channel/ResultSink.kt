package channel

// The Dart side's reply to one method call.
interface ResultSink {
    fun success(value: Any?)

    fun error(code: String, message: String?, details: Any?)

    fun notImplemented()
}
