/*
 * Holds the completer whose setting settles the output's close future.
 */
package surface

import futures.ResultCompleter

class SurfaceOutputState {
    var closeCompleter: ResultCompleter? = null
}
