/*
 * Holds visual scale, texture offset, rotation and x-axis reflection for drawing an entity.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component

class TransformComponent(
    // visual scaling
    var scaleX: Float = 1f,
    var scaleY: Float = 1f,

    // texture offset
    var offsetX: Float = 0f,
    var offsetY: Float = 0f,

    // visual rotation
    var rotation: Float = 0f,

    // reflection on x-axis
    var reflect: Int = 1,

    ) : Component {

    /**
     * Restores every field to its constructor default, so a reused component draws untransformed.
     */
    override fun reset() {
        scaleX = 1f
        scaleY = 1f
        offsetX = 0f
        offsetY = 0f
        rotation = 0f
        reflect = 1
    }

    override val id = 9
}
