/*
 * One selectable track: its renderer, group, track index, parameters and support value.
 */
package trackselection

import tracks.TrackSet

class TrackCandidate(val rendererIndex: Int, val group: TrackSet, val trackIndex: Int, val parameters: SelectionParameters, val support: Int)
