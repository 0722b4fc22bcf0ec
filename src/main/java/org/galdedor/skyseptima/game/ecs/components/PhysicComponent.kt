/*
 * Pairs a body with its fixture shapes and a created flag, and passes reset on to the body.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.game.ecs.common.SafeBody
import org.galdedor.skyseptima.game.ecs.common.Shape

class PhysicComponent(
        val body: SafeBody,
        var fixtures: List<Shape> = listOf(),
        var isCreated: Boolean = false) : Component
{
    override val id: Int = 2

    override fun reset() {
        body.reset()
    }
}
