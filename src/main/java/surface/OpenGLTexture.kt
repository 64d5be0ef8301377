/*
 * Holds a completer a resolver stores; setting it settles that future.
 */
package surface

import futures.ResultCompleter

class OpenGLTexture {
    var completer: ResultCompleter? = null
}
