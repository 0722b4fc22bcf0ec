/*
 * Mutable pair of flags for width and height, assigned together by set.
 */
package org.galdedor.skyseptima.engine.ui.common

data class Expand(
        var width: Boolean = false,
        var height: Boolean = false
) {
    fun set(width: Boolean, height: Boolean) {
        this.width = width
        this.height = height
    }
}
