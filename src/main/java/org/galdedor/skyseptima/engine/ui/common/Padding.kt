/*
 * Mutable padding for four sides. Both add overloads sum values into each side, while set and
 * clear overwrite all four. clear sets every side to zero.
 */
package org.galdedor.skyseptima.engine.ui.common

data class Padding(
        var top: Float = 0f,
        var bottom: Float = 0f,
        var left: Float = 0f,
        var right: Float = 0f
) {
    fun add(top: Float, bottom: Float, left: Float, right: Float) {
        this.top += top
        this.bottom += bottom
        this.left += left
        this.right += right
    }

    fun add(other: Padding) {
        this.top += other.top
        this.bottom += other.bottom
        this.left += other.left
        this.right += other.right
    }

    fun clear() {
        set(0f, 0f, 0f, 0f)
    }

    fun set(top: Float, bottom: Float, left: Float, right: Float) {
        this.top = top
        this.bottom = bottom
        this.left = left
        this.right = right
    }
}
