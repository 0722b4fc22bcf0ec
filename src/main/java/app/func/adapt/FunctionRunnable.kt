package app.func.adapt

import io.reactivex.functions.Action as a

/**
 * Adapts a lambda to interface a; every run call invokes action.
 */
class FunctionRunnable(val action: () -> Unit) : a {
    override fun run() {
        action()
    }
}
