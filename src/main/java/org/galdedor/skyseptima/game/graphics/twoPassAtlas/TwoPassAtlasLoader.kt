/*
 * Turns an atlas that the asset manager has already loaded into a TwoPassAtlas. getDependencies
 * queues the TextureAtlas named by sourceFileName, and loadAsync does nothing. loadSync fetches
 * that atlas and feeds it twice to one AtlasGenerator, so both halves come from the same source.
 */
package org.galdedor.skyseptima.game.graphics.twoPassAtlas

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetLoaderParameters
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader
import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import org.galdedor.skyseptima.game.graphics.atlasGenerator.AtlasGenerator

class TwoPassAtlasLoader(resolver: FileHandleResolver) : AsynchronousAssetLoader<TwoPassAtlas, TwoPassAtlasLoader.Parameter>(resolver) {

    class Parameter(val sourceFileName: String) : AssetLoaderParameters<TwoPassAtlas>()

    override fun getDependencies(
        fileName: String?,
        file: FileHandle?,
        parameter: Parameter
    ): com.badlogic.gdx.utils.Array<AssetDescriptor<*>>? = com.badlogic.gdx.utils.Array(
        listOfNotNull(
            AssetDescriptor(parameter.sourceFileName, TextureAtlas::class.java)
        ).toTypedArray()
    )

    override fun loadAsync(
        manager: AssetManager,
        fileName: String?,
        file: FileHandle?,
        parameter: Parameter
    ) {}

    override fun loadSync(
        manager: AssetManager,
        fileName: String?,
        file: FileHandle?,
        parameter: Parameter
    ): TwoPassAtlas = manager.get<TextureAtlas>(parameter.sourceFileName).let { sourceAtlas ->
        AtlasGenerator().run {
            // The first generate result becomes primary and the second becomes secondary. The
            // source atlas stays with the asset manager as a dependency, and disposing the
            // TwoPassAtlas calls dispose only on the two results.
            TwoPassAtlas(generate(sourceAtlas), generate(sourceAtlas))
        }
    }

}
