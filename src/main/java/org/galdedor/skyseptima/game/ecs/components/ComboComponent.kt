/*
 * Holds combo weight, streak, beat length and track position, from which the current beat index
 * and a per-beat ticker are derived. reset leaves every field unchanged.
 */
package org.galdedor.skyseptima.game.ecs.components

import kotlin.math.floor

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.engine.utils.toDirectionalInt
import org.galdedor.skyseptima.game.gameplay.Combo

class ComboComponent(
        var current: Combo.Weight = Combo.Weight.LOW,
        var streak: Int = 0,
        var beatDuration: Float = 0f,
        var trackPos: Float = 0f
): Component {

    override val id: Int = 14


    override fun reset() {

    }

    /**
     * Whole beats elapsed, rounded down: trackPos 1.25 with beatDuration 0.5 gives floor(2.5) = 2.
     */
    val beat get() = floor(trackPos / beatDuration).toInt()

    /**
     * Depends only on beat parity, so the value flips on every new beat.
     */
    val ticker get() = (beat % 2 == 0).toDirectionalInt()
}
