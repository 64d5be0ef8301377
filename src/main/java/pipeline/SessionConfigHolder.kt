/*
 * Holds one builder whose tag bundle and callback list StreamUpdateCallback and RunnableAdapter
 * share; the copy-on-write list lets a callback remove itself while the camera iterates over it.
 */
package pipeline

import java.util.concurrent.CopyOnWriteArrayList

import videocapture.StreamUpdateCallback

class SessionConfigHolder {
    val builder = Builder()

    class Builder {
        val tagBundle = MutableTags()
        // The camera calls each of these for every finished capture.
        val callbacks = CopyOnWriteArrayList<StreamUpdateCallback>()

        fun addCallback(cb: StreamUpdateCallback) {
            callbacks.add(cb)
        }

        fun removeCallback(cb: StreamUpdateCallback) {
            callbacks.remove(cb)
        }
    }
}
