/*
 * Logs failures as errors under the tag Diagnostics, and warnings under the caller's tag.
 */
package support

import android.util.Log

object Diagnostics {
    fun failure(error: Throwable) {
        Log.e("Diagnostics", error.message, error)
    }

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}
