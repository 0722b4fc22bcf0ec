/*
 * Largest gem: coin value 15, one 0.8 by 0.8 rectangle as its magnet field, and gem texture
 * variance 3 with render sizes 1.6 and 1.3.
 */
package org.galdedor.skyseptima.game.ecs.entities.gems

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class LargeGemEntity(builder: ComponentResolverBuilder) : GemBaseEntity(15, SHAPE, RENDER, builder) {
    companion object {
        const val ID = "large_gem"

        val SHAPE = listOf(
            Rectangle(0f, 0f, 0.8f, 0.8f),
        )

        val RENDER = RenderPack(
            AssetVariance(TextureAsset.GEM, 3),
            1.6f, 1.3f
        )
    }

    /**
     * Subclass properties initialize after the superclass constructor, so id is assigned only
     * after GemBaseEntity's init has finished.
     */
    override val id: String = ID
}
