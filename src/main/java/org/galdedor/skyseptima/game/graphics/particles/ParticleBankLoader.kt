/*
 * Adapts `ParticleBank` to the libGDX `AssetManager`. It declares every requested particle asset
 * as a dependency, so all of them are loaded before the bank is built. The bank is then
 * constructed in the synchronous step.
 */
package org.galdedor.skyseptima.game.graphics.particles

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetLoaderParameters
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader
import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.utils.Array as GdxArray
import org.galdedor.skyseptima.game.resources.assets.ParticleAsset

class ParticleBankLoader(resolver: FileHandleResolver) :
    AsynchronousAssetLoader<ParticleBank, ParticleBankLoader.Parameter>(resolver) {

    /**
     * Lists the particle assets the bank should pool; it is required by `loadSync` and
     * `getDependencies`.
     */
    class Parameter(val assets: Collection<ParticleAsset>): AssetLoaderParameters<ParticleBank>()

    /**
     * Does nothing in the background; all construction happens in `loadSync`.
     */
    override fun loadAsync(
        manager: AssetManager?,
        fileName: String?,
        file: FileHandle?,
        parameter: Parameter?
    ) {  }

    /**
     * By this point every dependency is loaded, so `ParticleBank` can resolve each asset through
     * `manager`.
     */
    override fun loadSync(
        manager: AssetManager,
        fileName: String?,
        file: FileHandle?,
        parameter: Parameter
    ) = ParticleBank(manager, parameter.assets)

    /**
     * Builds one descriptor per asset so the manager loads them first.
     */
    override fun getDependencies(
        fileName: String?,
        file: FileHandle?,
        parameter: Parameter
    ): GdxArray<AssetDescriptor<*>> = GdxArray(
        parameter.assets.map {
            it.toAssetDescriptor()
        }.toTypedArray()
    )
}
