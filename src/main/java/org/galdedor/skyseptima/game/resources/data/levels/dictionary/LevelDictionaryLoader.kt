/*
 * Lets an AssetManager build a LevelDictionary. The loader has no dependencies, and it takes the
 * directory from its Parameters rather than from the asset file name.
 */
package org.galdedor.skyseptima.game.resources.data.levels.dictionary

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetLoaderParameters
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.utils.Array

class LevelDictionaryLoader(resolver: FileHandleResolver) : SynchronousAssetLoader<LevelDictionary, LevelDictionaryLoader.Parameters>(resolver) {

    /**
     * Returns an empty array, so nothing else is loaded before this asset.
     */
    override fun getDependencies(
        fileName: String?,
        file: FileHandle?,
        parameter: Parameters?
    ): Array<AssetDescriptor<Any>> = Array()

    /**
     * The file name and handle are ignored; only the resolved levelsPath is used, so a Parameters
     * object must be supplied.
     */
    override fun load(
        manager: AssetManager?,
        fileName: String?,
        file: FileHandle?,
        parameter: Parameters
    ): LevelDictionary = LevelDictionary(resolve(parameter.levelsPath))

    /**
     * The path is resolved through the loader's FileHandleResolver when loading.
     */
    class Parameters(val levelsPath: String) : AssetLoaderParameters<LevelDictionary>()
}
