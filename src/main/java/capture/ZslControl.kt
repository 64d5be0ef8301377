package capture

import core.ImageFrame

// Zero-shutter-lag control: the newest camera images wait here for a capture.
class ZslControl {
    val imageRingBuffer = ImageRing()

    // Keeps the newest 3 images; past that the oldest is dropped and closed.
    class ImageRing {
        val images = ArrayDeque<ImageFrame>()

        fun enqueue(image: ImageFrame) {
            if (images.size == 3) images.removeFirst().close()
            images.addLast(image)
        }
    }
}
