package tasks

import audio.AudioInput

import futures.ResultCompleter

// Kind 29: releases the audio input, then completes with null.
class IndexedRunnable(val kind: Int, val target: Any?, val completer: ResultCompleter?) : Runnable {
    override fun run() {
        (target as AudioInput).released = true
        completer!!.set(null)
    }
}
