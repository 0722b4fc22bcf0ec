package org.galdedor.skyseptima.game.ecs.common

import com.badlogic.gdx.assets.AssetManager
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

/**
 * Takes the region from the atlas the manager has already loaded in the background; it neither
 * queues nor waits, so the atlas must be loaded before the first call (SyncAssetLoader waits).
 */
open class AsyncAssetLoader(protected val assetManager: AssetManager) : AssetLoader {
    override fun load(asset: AssetVariance<TextureAsset>): DecalRenderable =
        asset.asset.toDecalRenderable(assetManager, asset.variant)
}
