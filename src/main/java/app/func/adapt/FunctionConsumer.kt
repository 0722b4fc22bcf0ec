package app.func.adapt

import d.a.i.b_2

/**
 * Passes each accepted value, including null, unchanged to function.
 */
class FunctionConsumer(val function: (Any?) -> Unit) : b_2 {
    override fun accept(t: Any?) {
        function(t)
    }
}
