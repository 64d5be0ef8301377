/*
 * Plain JUnit tests of CallbackAdapter wrapping subtitle writers, list builders, stream metadata,
 * timed value sources and selection parameters.
 */
package bridge

import collect.ReadOnlyList
import cues.CueSerializer
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import seeking.StreamMetadata
import subtitles.SubtitleSampleWriter
import subtitles.TimedCues
import timing.TimedValueSource
import trackselection.SelectionParameters
import trackselection.TrackCandidate
import tracks.TrackSet

class MediaTest {
    @Test
    fun writesSubtitleSamplesFromTheSeekPositionOn() {
        val output = ByteArrayOutputStream()
        val writer = SubtitleSampleWriter(output)
        val adapter = CallbackAdapter(24, writer)
        // With the seek position unset, this cue is kept and written.
        adapter.accept(TimedCues(listOf("a", "b"), 0, 1_000))
        writer.seekTimeUs = 5_000
        // Trace: this cue ends at 3_000 + 1_999 = 4_999, before the seek at 5_000, so it is kept
        // but not written.
        adapter.accept(TimedCues(listOf("c"), 3_000, 1_999))
        // This one ends at exactly 5_000, which is not before the seek, so it is written.
        adapter.accept(TimedCues(listOf("d"), 4_000, 1_000))
        assertEquals(listOf(0L, 3_000L, 4_000L), writer.samples.map { it.timeUs })
        // The written bytes must equal CueSerializer's encoding of each written cue, back to back.
        assertArrayEquals(CueSerializer.encode(1_000, listOf("a", "b")) + CueSerializer.encode(1_000, listOf("d")), output.toByteArray())
    }

    @Test
    fun collectsCuesInOrder() {
        val builder = ReadOnlyList.builder()
        val cues = listOf(TimedCues(listOf("a"), 0, 1), TimedCues(listOf("b"), 1, 1))
        // A new adapter for each cue still adds into the one shared builder.
        cues.forEach { CallbackAdapter(0, builder).accept(it) }
        // assertEquals compares from the expected list, which matches any List with equal items in
        // the same order.
        assertEquals(cues, builder.build())
    }

    @Test
    fun convertsTimeToAClampedSamplePosition() {
        val converter = CallbackAdapter(0, StreamMetadata(44_100, 100_000))
        // 1_500_000 µs × 44_100 / 1_000_000 = 66_150 samples.
        assertEquals(66_150L, converter.toSamplePosition(1_500_000))
        // A negative time clamps to sample 0.
        assertEquals(0L, converter.toSamplePosition(-1))
        // 3 s would give 132_300, past the end, so it clamps to totalSamples − 1 = 99_999.
        assertEquals(99_999L, converter.toSamplePosition(3_000_000))
    }

    @Test
    fun mapsATimeToItsValue() {
        assertEquals("at 7", CallbackAdapter(0, TimedValueSource { "at $it" }).map(7L))
    }

    @Test
    fun buildsOneUnmodifiableCandidatePerTrack() {
        val group = TrackSet(3)
        // Renderer 2, three tracks and three support values give one candidate per track.
        val tracks = CallbackAdapter(0, SelectionParameters()).buildTracks(2, group, intArrayOf(4, 3, 2))
        assertEquals(listOf(0 to 4, 1 to 3, 2 to 2), tracks.map { (it as TrackCandidate).trackIndex to it.support })
        assertEquals(2, (tracks[0] as TrackCandidate).rendererIndex)
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        val javaList = tracks as java.util.List<Any?>
        // A clear through the Java List view must be refused with UnsupportedOperationException.
        assertTrue(runCatching { javaList.clear() }.exceptionOrNull() is UnsupportedOperationException)
    }
}
