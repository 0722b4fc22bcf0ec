/*
 * Describes a file-backed resource that loads into a libGDX AssetManager through a subclass-built
 * descriptor, then is fetched and unloaded by its path.
 */
package org.galdedor.skyseptima.engine.resources.assets

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager

interface Asset<T> {
    val path: String
    val id: String

    /**
     * Lookup is by path alone, so the asset must already be loaded under that same path.
     */
    fun toResource(assetManager: AssetManager): T {
        return assetManager[path]
    }

    fun toAssetDescriptor(): AssetDescriptor<T>

    fun load(assetManager: AssetManager) {
        assetManager.load(toAssetDescriptor())
    }

    fun unload(assetManager: AssetManager) {
        assetManager.unload(path)
    }
}
