/*
 * Told when its reader, possibly null, has an image ready.
 */
package pipeline

interface ImageReadyListener {
    fun onImageAvailable(reader: ImageReaderHandle?)
}
