package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

/**
 * Turns a texture variant into a renderable for an AssetComponent.
 */
interface AssetLoader {
    fun load(asset: AssetVariance<TextureAsset>): DecalRenderable
}
