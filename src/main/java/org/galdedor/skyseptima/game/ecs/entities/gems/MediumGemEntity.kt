/*
 * Middle gem: coin value 5, one 0.35 by 0.6 rectangle as its magnet field, and gem texture
 * variance 2 with render sizes 0.7 and 1.24.
 */
package org.galdedor.skyseptima.game.ecs.entities.gems

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class MediumGemEntity(builder: ComponentResolverBuilder) : GemBaseEntity(5, SHAPE, RENDER, builder) {
    companion object {
        const val ID = "medium_gem"

        val SHAPE = listOf(
            Rectangle(0f, 0f, 0.35f, 0.6f),
        )

        val RENDER = RenderPack(
            AssetVariance(TextureAsset.GEM, 2),
            0.7f, 1.24f
        )
    }

    /**
     * Like every gem subclass, id is assigned only after GemBaseEntity's init has run, because
     * subclass properties initialize later.
     */
    override val id: String = ID
}
