package pigeon

// The release of the Dart side's strong reference to one instance.
class ReferenceRelease(val identifier: Long)
