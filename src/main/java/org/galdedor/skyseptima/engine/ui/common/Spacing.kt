/*
 * Mutable space before and after an item. The single-value set applies one value to both.
 */
package org.galdedor.skyseptima.engine.ui.common

data class Spacing(
        var before: Float = 0f,
        var after: Float = 0f
) {
    fun set(space: Float) {
        this.before = space
        this.after = space
    }

    fun set(before: Float, after: Float) {
        this.before = before
        this.after = after
    }
}
