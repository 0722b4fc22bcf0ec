/*
 * Builds a floor entity whose collision shape spans the given corridor and whose look depends on
 * the zone. The zone is read twice: once to choose the orphaned component indices and once in init
 * to choose a render pack and a vertical offset, with town getting neither. Construction throws
 * for any zone other than town, clouds or space, so a new zone needs a branch in both places.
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
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getTransform
import org.galdedor.skyseptima.game.utils.setFromPack

class Ground(
    zone: Zone,
    corridor: Float,
    componentResolverBuilder: ComponentResolverBuilder
) : GameEntity(componentResolverBuilder) {
    override val id: String = ID

    override val behaviours: List<Behaviour> = BEHAVIOURS

    override val processor: List<Processor> = PROCESSORS

    /**
     * Only clouds and space list 3 and 9; town and every other zone get an empty list.
     */
    override val orphanedComponents: List<Int> = when (zone) {
        Zone.clouds, Zone.space -> listOf(3, 9)
        else -> emptyList()
    }

    init {
        // This is skipped when no physic component resolves. Otherwise the fixture list is
        // replaced with one rectangle whose third argument is corridor, and then restitution is
        // set to 0 on the body's fixtures so that contacts with the ground do not bounce.
        getPhysic()?.let {
            it.fixtures = listOf(
                Rectangle(0f, -1.35f, corridor, 1f)
            )
            it.body.modifyFixtures { fixture ->
                fixture.restitution = 0f
            }
        }
        // Clouds and space each apply a render pack and lower the transform offset, by -1 and -4
        // respectively (the space pack is taller, 9 against 3.85). Town keeps its defaults.
        when (zone) {
            Zone.clouds -> {
                getAsset()?.setFromPack(RENDER_CLOUD)
                getTransform()?.let { it.offsetY = -1f }
            }
            Zone.space -> {
                getAsset()?.setFromPack(RENDER_SPACE)
                getTransform()?.let { it.offsetY = -4f }
            }
            Zone.town -> {}
            else -> throw IllegalArgumentException("unimplemented")
        }
    }

    companion object {
        const val ID = "ground"

        val RENDER_CLOUD = RenderPack(
            asset = AssetVariance(TextureAsset.CLOUD_GROUND),
            width = 14.5f,
            height = 3.85f
        )

        val RENDER_SPACE = RenderPack(
            asset = AssetVariance(TextureAsset.MOON_GROUND),
            width = 14.5f,
            height = 9f
        )

        private val BEHAVIOURS: List<Behaviour> = listOf(PhysicBehaviour)
        private val PROCESSORS: List<Processor> = listOf()
    }
}
