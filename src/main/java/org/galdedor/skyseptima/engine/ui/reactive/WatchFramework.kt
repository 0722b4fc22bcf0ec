/*
 * Creates watch properties and keeps every one, so a single act call per frame advances each in
 * creation order.
 */
package org.galdedor.skyseptima.engine.ui.reactive

class WatchFramework {
    private val delegates = mutableListOf<WatchProperty<*>>()

    fun act(delta: Float) {
        for (i in 0 until delegates.size) delegates[i].act(delta)
    }

    fun <T> new(initial: T, onChange: ((T, T) -> Unit)? = null): WatchProperty<T> {
        return WatchProperty(initial, onChange).also { delegates.add(it) }
    }
}
