/*
 * Wraps an Android Image; close releases it back to its reader.
 */
package core

import android.media.Image

class ImageFrame(val image: Image) {
    fun close() = image.close()
}
