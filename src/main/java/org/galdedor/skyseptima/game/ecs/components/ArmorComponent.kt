/*
 * Tracks an entity's armor points up to max, with a regeneration cycle in seconds, a regeneration
 * accumulator and a consumer with an armorRestored callback. reset refills armor to max and zeroes
 * the accumulator.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.game.ecs.common.DecalRenderable

class ArmorComponent(
        var consumer: Consumer? = null,
        var renderables: Array<DecalRenderable>,
        var current: Int = 0,
        var max:Int = 0,
        var regenerationCycle:Float = 0f, // sec
        var regeneration:Float = 0f
) : Component {

    override val id = 8

    interface Consumer {

        fun armorRestored()
    }

    override fun reset() {
        current = max
        regeneration = 0f
    }
}
