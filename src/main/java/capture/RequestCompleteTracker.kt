/*
 * Holds a completer slot that a resolver fills for later completion.
 */
package capture

import futures.ResultCompleter

class RequestCompleteTracker {
    var completer: ResultCompleter? = null
}
