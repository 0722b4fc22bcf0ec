package app.func.adapt

import d.a.i.a

/**
 * Adapts a lambda to interface a; every run call invokes action.
 */
class FunctionRunnable(val action: () -> Unit) : a {
    override fun run() {
        action()
    }
}
