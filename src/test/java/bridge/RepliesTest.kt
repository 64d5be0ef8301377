/*
 * Checks under Robolectric how CallbackAdapter turns channel replies into key-event answers and
 * into logs of failed reference releases.
 */
package bridge

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

import keyboard.KeyEventResponseHandler

import pigeon.ChannelError
import pigeon.ReferenceRelease

@RunWith(RobolectricTestRunner::class)
class RepliesTest {
    @Test
    fun tellsTheKeyHandlerWhetherTheEventWasHandled() {
        val answers = ArrayList<Boolean>()
        // Kind 23 wraps a kind-0 adapter around the handler.
        val adapter = CallbackAdapter(23, CallbackAdapter(0, KeyEventResponseHandler { answers.add(it) }))
        // Only a JSON reply with handled set to true counts as handled; a null reply and a missing
        // key both give false.
        listOf(JSONObject("{\"handled\":true}"), null, JSONObject("{}")).forEach { adapter.onReply(it) }
        assertEquals(listOf(true, false, false), answers)
        // Exactly one of these three replies is expected to be logged.
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size)
    }

    @Test
    fun reportsFailedReferenceReleases() {
        val adapter = CallbackAdapter(1, ReferenceRelease(42))
        // An empty list is a successful reply and logs nothing.
        adapter.onReply(listOf<String>())
        assertTrue(ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").isEmpty())

        // A three-item list is an error reply with its own code; a non-list reply gets the code
        // channel-error instead.
        adapter.onReply(listOf("code", "message", null))
        adapter.onReply("no list")
        val errors = ShadowLog.getLogs().mapNotNull { it.throwable as? ChannelError }
        assertEquals(listOf("code", "channel-error"), errors.map { it.code })
        assertEquals(2, ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").count { it.msg.endsWith("identifier: 42") })
    }
}
