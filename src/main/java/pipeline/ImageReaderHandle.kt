/*
 * Wraps an ImageReader and gives the newest image as a frame, or null when none is queued.
 */
package pipeline

import android.media.ImageReader

import core.ImageFrame

class ImageReaderHandle(val reader: ImageReader) {
    fun acquireLatestImage(): ImageFrame? = reader.acquireLatestImage()?.let { ImageFrame(it) }
}
