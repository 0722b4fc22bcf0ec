/*
 * Holds optional time and x-border values, a fade-out flag and an accumulator. reset zeroes only
 * the accumulator, keeping the configured values.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component

class DeathVariableComponent(
        var time: Float? = null,
        var xBorder: Float? = null,
        var isFadeOut: Boolean = true,
        var acc: Float = 0f
): Component {

    override val id = 20

    override fun reset() {
        acc = 0f
    }
}
