/*
 * Stores a position in which every write to x or y first copies the old value into lastX or lastY.
 * moveTo, setPosition and translate all go through these setters.
 */
package org.galdedor.skyseptima.game.ecs.components

import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.ecs.Component

class PositionComponent(
        var lastX: Float,
        var lastY: Float,
        var isSmoothing: Boolean = false
): Component {
    var x: Float = 0f
        set(value) {
            lastX = x
            field = value
        }

    var y: Float = 0f
        set(value) {
            lastY = y
            field = value
        }
    override val id: Int = 1

    /**
     * Moves fraction a of the way to the target. From x 10 toward 20 with a 0.25 gives 12.5, and a
     * 1 lands exactly.
     */
    fun moveTo(x: Float, y: Float, a: Float = 1f)
    {
        this.x += (x - this.x) * a
        this.y += (y - this.y) * a
    }

    fun moveTo(position: Vector2, a: Float = 1f)
    {
        moveTo(position.x, position.y, a)
    }

    /**
     * Clears only the previous values; x and y keep their current values.
     */
    override fun reset() {
        lastX = 0f
        lastY = 0f
    }

    fun setPosition(x: Float, y: Float)
    {
        this.x = x
        this.y = y
    }

    fun setPosition(position: Vector2)
    {
        x = position.x
        y = position.y
    }

    fun translate(dx: Float, dy: Float)
    {
        x += dx
        y += dy
    }
}
