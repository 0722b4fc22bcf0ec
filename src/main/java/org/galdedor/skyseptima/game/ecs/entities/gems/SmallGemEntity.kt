/*
 * Smallest gem: coin value 1, one 0.7 by 0.4 rectangle as its magnet field, and gem texture
 * variance 1 with render sizes 0.9 and 0.6.
 */
package org.galdedor.skyseptima.game.ecs.entities.gems

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class SmallGemEntity(builder: ComponentResolverBuilder) : GemBaseEntity(1, SHAPE, RENDER, builder) {
    companion object {
        const val ID = "small_gem"

        val SHAPE = listOf(
            Rectangle(0f, 0f, 0.7f, 0.4f),
        )

        val RENDER = RenderPack(
            AssetVariance(TextureAsset.GEM, 1),
            0.9f, 0.6f
        )
    }

    /**
     * id is assigned only after GemBaseEntity's init has run, because subclass properties
     * initialize after the superclass constructor.
     */
    override val id: String = ID
}
