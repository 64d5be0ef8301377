package futures

interface FutureResolver {
    // Takes the completer of a new future and returns a label for it.
    fun onFutureComplete(completer: ResultCompleter?): Any
}
