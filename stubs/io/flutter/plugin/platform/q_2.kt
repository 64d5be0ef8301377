// Stand-in for the Flutter engine's method call, its obfuscated names kept: p is the method name,
// H(key) the argument under key.
package io.flutter.plugin.platform

class q_2(val p: String?, val arguments: Map<String, Any?> = emptyMap()) {
    fun H(key: String): Any? = arguments[key]
}
