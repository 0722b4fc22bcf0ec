/*
 * Flags an entity as a magnet, as pulled by magnets, or both, along with its field shapes, a
 * following speed and an axis mode.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.game.ecs.common.Shape

class MagnetismComponent(
        var isMagnet: Boolean = false,
        var isAffectedByMagnet: Boolean = false,
        var magnetismField: List<Shape> = listOf(),
        var followingSpeed: Float = 1f,
        var followingMode: Mode = Mode.ALL,
        var isCreated: Boolean = false) : Component
{
    override val id: Int = 12

    override fun reset() {
    }

    // Chooses which axes a pulled entity tracks.
    enum class Mode
    {
        ONLY_X, ONLY_Y, ALL
    }
}
