package app.func.adapt

import io.reactivex.functions.Action

/**
 * Adapts a lambda to interface Action; every run call invokes action.
 */
class FunctionRunnable(val action: () -> Unit) : Action {
    override fun run() {
        action()
    }
}
