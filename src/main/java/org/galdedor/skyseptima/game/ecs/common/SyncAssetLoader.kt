/*
 * Loads a texture synchronously: it queues the asset, blocks until loaded, then builds the
 * renderable through the asynchronous loader.
 */
package org.galdedor.skyseptima.game.ecs.common

import com.badlogic.gdx.assets.AssetManager
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

open class SyncAssetLoader(assetManager: AssetManager) : AsyncAssetLoader(assetManager) {
	override fun load(asset: AssetVariance<TextureAsset>): DecalRenderable {
		asset.asset.load(assetManager)
		// finishLoading blocks until every asset queued in the manager is loaded, not only this
		// one.
		assetManager.finishLoading()
		return super.load(asset)
	}
}
