/*
 * Holds the settings and running clock for one animation of a given type, eased by an optional
 * libGDX Interpolation. reset rewinds the clock and, for finite animations only, clears the type,
 * so infinite animations keep playing.
 */
package org.galdedor.skyseptima.game.ecs.components

import com.badlogic.gdx.math.Interpolation

import org.galdedor.skyseptima.engine.ecs.Component

class AnimationComponent(
        var animationType: Type? = null,
        var interpolation: Interpolation? = null,
        var timeAccumulator: Float = 0f,
        var cycleTime: Float = 0f, // seconds required to perform one cycle
        var isInfinite: Boolean = true,
        var isSyncGlobal: Boolean = false,
        var power: Float = 1f,
        var width: Float = 3f
) : Component {

    enum class Type {
        SQUEEZE,
        HOVER,
        SPIN,
        WALK,
        LEMNISCATE,
        JUMP
    }

    override val id = 10

    override fun reset() {
        if(!isInfinite) animationType = null
        timeAccumulator = 0f
    }
}
