/*
 * An executor plus a flag that IndexedRunnable sets on release.
 */
package audio

import java.util.concurrent.Executor

class AudioInput(val executor: Executor) {
    var released = false
}
