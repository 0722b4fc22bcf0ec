/*
 * Defines a horizontal barrier entity that only carries physics: during construction it replaces
 * its physic component's fixtures with one shared rectangle, and it runs no processors.
 */
package org.galdedor.skyseptima.game.ecs.entities.special

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getPhysic

class HorBarrierEntity(
    componentResolverBuilder: ComponentResolverBuilder
) : GameEntity(componentResolverBuilder) {
    override val id: String = ID

    override val behaviours: List<Behaviour> = BEHAVIOURS

    override val processor: List<Processor> = PROCESSORS

    init {
        getPhysic()?.let {
            // This assigns the shared SHAPE list itself, so every barrier instance refers to the
            // same list. The step is skipped if no physic component resolves.
            it.fixtures = SHAPE
        }
    }

    companion object {
        const val ID = "hor_barrier"

        val SHAPE = listOf(Rectangle(0f, 0f, 15f, 1f))

        /**
         * RENDER repeats the 15 and 1 values used in SHAPE, so resizing the barrier means editing
         * both.
         */
        val RENDER = RenderPack(AssetVariance(TextureAsset.BOX), 15f, 1f)

        private val BEHAVIOURS: List<Behaviour> = listOf(PhysicBehaviour)
        private val PROCESSORS: List<Processor> = listOf()
    }
}
