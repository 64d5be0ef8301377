package tasks

import android.content.Context
import android.media.MediaRecorder

object RecorderCompat {
    // The context constructor exists from Android S (API 31) on.
    fun create(context: Context): MediaRecorder = MediaRecorder(context)
}
