/*
 * Builds a stationary enemy box. The base GameEntity resolves components from the builder, then
 * init marks the status as the BAD team, gives the physic component a single rectangle fixture and
 * fills the asset component from a render pack. PhysicBehaviour is its only behaviour and
 * MortalityProcessor its only processor.
 */
package org.galdedor.skyseptima.game.ecs.entities.enemy

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.MortalityProcessor
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.setFromPack

class BadBoxEntity(builder: ComponentResolverBuilder) : GameEntity(builder) {
    override val id: String = BadBoxEntity.ID
    /**
     * The companion lists are shared by every instance rather than rebuilt for each entity.
     */
    override val behaviours: List<Behaviour> = BadBoxEntity.BEHAVIOURS
    override val processor: List<Processor> = BadBoxEntity.PROCESSORS

    override val orphanedComponents: List<Int> = listOf(3)

    companion object {
        const val ID = "bad-box"

        // The last two numbers of the rectangle match the 2f by 2f given to RENDER.
        val SHAPE = listOf(Rectangle(0f, 0f, 2f, 2f))
        val RENDER = RenderPack(AssetVariance(TextureAsset.BAD_BOX), 2f, 2f)

        val BEHAVIOURS: List<Behaviour> = listOf(
            PhysicBehaviour
        )

        val PROCESSORS: List<Processor> = listOf(
            MortalityProcessor
        )
    }

    init {
        // Each component step uses a safe call, so an entity built without that component skips
        // the step instead of failing.
        getStatus()?.apply {
            team = StatusComponent.Team.BAD
        }

        getPhysic()?.apply {
            fixtures = SHAPE
        }

        getAsset()?.apply {
            setFromPack(RENDER)
        }
    }
}
