/*
 * Defines one rope decor entity class that covers three variants, chosen by the Type passed to the
 * constructor. Each Type pairs an id string with a render pack. Both id and the init block read
 * from that same entry, so an entity's id and appearance always match.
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

class RopeEntity(type: Type, builder: ComponentResolverBuilder): GameEntity(builder) {
    override val id = type.id

    override val behaviours = BEHAVIORS

    override val processor = PROCESSORS

    override val orphanedComponents = listOf<Int>(3, 9, 1)

    init {
        getAsset()?.setFromPack(type.render)
    }

    /**
     * All three variants use the rope texture at width 15, with variance 1, 2 or 3 and a different
     * height. For example, T2 gives id "rope_2" and a 15 by 7.5 pack, while T3 gives "rope_3" at
     * 15 by 4.7.
     */
    enum class Type(val id: String, val render: RenderPack) {
        T1(ID1, RENDER1),
        T2(ID2, RENDER2),
        T3(ID3, RENDER3)
    }

    companion object {
        const val ID1 = "rope_1"
        const val ID2 = "rope_2"
        const val ID3 = "rope_3"

        val RENDER1 = RenderPack(
            asset = AssetVariance(TextureAsset.ROPE, 1),
            width = 15f,
            height = 11.5f
        )

        val RENDER2 = RenderPack(
            asset = AssetVariance(TextureAsset.ROPE, 2),
            width = 15f,
            height = 7.5f
        )

        val RENDER3 = RenderPack(
            asset = AssetVariance(TextureAsset.ROPE, 3),
            width = 15f,
            height = 4.7f
        )

        val BEHAVIORS = listOf<Behaviour>()
        val PROCESSORS = listOf<Processor>()
    }
}
