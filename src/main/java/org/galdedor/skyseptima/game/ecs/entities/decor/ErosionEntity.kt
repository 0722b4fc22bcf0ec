/*
 * Static erosion decor in two sizes. The Type passed in supplies both the entity id and the
 * RenderPack applied to the asset, and no behaviours or processors are attached.
 */
package org.galdedor.skyseptima.game.ecs.entities.decor

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.setFromPack

class ErosionEntity(
    type: Type,
    builder: ComponentResolverBuilder
): GameEntity(builder) {
    companion object {
        const val ID1 = "erosion_1"
        val RENDER1 = RenderPack(
            AssetVariance(TextureAsset.EROSION, 1),
            width = 11f,
            height = 7.4f
        )

        const val ID2 = "erosion_2"
        val RENDER2 = RenderPack(
            AssetVariance(TextureAsset.EROSION, 2),
            width = 8.7f,
            height = 8.1f
        )

        val BEHAVIORS = emptyList<Behaviour>()

        val PROCESSORS = emptyList<Processor>()
    }

    override val id = type.id
    override val behaviours = BEHAVIORS
    override val processor = PROCESSORS

    /**
     * Holds the same three ids as LadderEntity, listed in a different order.
     */
    override val orphanedComponents = listOf(
        3,
        9,
        1
    )

    init {
        // Does nothing when the entity has no asset component.
        getAsset()?.setFromPack(type.render)
    }

    /**
     * T1 gives id erosion_1 with EROSION variance 1 at 11 by 7.4. T2 gives erosion_2 with variance
     * 2 at 8.7 by 8.1.
     */
    enum class Type(val id: String, val render: RenderPack) {
        T1(ID1, RENDER1),
        T2(ID2, RENDER2),
    }
}
