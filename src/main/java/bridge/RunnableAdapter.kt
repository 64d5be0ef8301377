package bridge

import java.util.concurrent.atomic.AtomicBoolean

import pipeline.SessionConfigHolder

import videocapture.StreamUpdateCallback

// Kind 7: the stream-update future was cancelled, so its observer is dropped.
class RunnableAdapter(val applied: AtomicBoolean, val holder: SessionConfigHolder, val observer: StreamUpdateCallback, val kind: Int) : Runnable {
    override fun run() {
        applied.set(true)
        holder.builder.removeCallback(observer)
    }
}
