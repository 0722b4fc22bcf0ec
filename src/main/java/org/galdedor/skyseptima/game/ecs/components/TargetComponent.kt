/*
 * Holds an optional entity to aim at; reset clears it so no old reference outlives reuse.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.game.ecs.entities.GameEntity

class TargetComponent(
    var target: GameEntity? = null,
): Component {
    override fun reset() {
        target = null
    }

    override val id = 21
}
