/*
 * Pairs a required texture asset variance with a width and height; unlike EntityForm's asset, it
 * cannot be null.
 */
package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class RenderPack(
    val asset: AssetVariance<TextureAsset>,
    val width: Float,
    val height: Float
)
