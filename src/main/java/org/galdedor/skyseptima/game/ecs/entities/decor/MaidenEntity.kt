/*
 * Dancer decor using the woman texture at 1.75 by 2.95. All form, sizing and combo logic lives in
 * BaseDancerEntity.
 */
package org.galdedor.skyseptima.game.ecs.entities.decor

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class MaidenEntity(
    builder: ComponentResolverBuilder,
): BaseDancerEntity(RENDER, builder) {
    companion object {
        const val ID = "maiden"
        /**
         * Kept in the companion so it already exists when the superclass constructor reads it.
         */
        val RENDER = RenderPack(
            AssetVariance(TextureAsset.WOMAN, 1),
            width = 1.75f,
            height = 2.95f,
        )
    }

    override val id = ID
}
