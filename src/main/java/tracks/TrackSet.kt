package tracks

// A group of tracks; length is their count.
class TrackSet(val length: Int)
