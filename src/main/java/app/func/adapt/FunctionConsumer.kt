/*
 * Adapts a lambda to RxJava's Consumer by passing each accepted value straight to it.
 */
package app.func.adapt

import io.reactivex.functions.Consumer

class FunctionConsumer(val function: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function(t)
    }
}
