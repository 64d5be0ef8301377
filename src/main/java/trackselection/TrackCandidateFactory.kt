/*
 * Builds the candidate list for one renderer's track group and support values.
 */
package trackselection

import collect.BuiltList

import tracks.TrackSet

interface TrackCandidateFactory {
    fun buildTracks(rendererIndex: Int, group: TrackSet?, support: IntArray?): BuiltList
}
