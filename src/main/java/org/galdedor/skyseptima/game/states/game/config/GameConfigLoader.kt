/*
 * Loads a GameConfig through libGDX's AssetManager as a synchronous loader with no dependencies.
 * If the file exists, its JSON is decoded; otherwise a default GameConfig is built, written to
 * that file and returned, so later loads read it back. Both paths use a Json instance with
 * encodeDefaults set, so the written file lists every field with its default value.
 */
package org.galdedor.skyseptima.game.states.game.config

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetLoaderParameters
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.utils.Array
import kotlinx.serialization.json.Json

class GameConfigLoader(resolver: FileHandleResolver) : SynchronousAssetLoader<GameConfig, AssetLoaderParameters<GameConfig>>(resolver) {

    override fun getDependencies(
        fileName: String,
        file: FileHandle,
        parameter: AssetLoaderParameters<GameConfig>?
    ): Array<AssetDescriptor<Any>> {
        // An empty array means the manager queues no other assets before calling load.
        return Array(arrayOf<AssetDescriptor<Any>>())
    }

    override fun load(
        manager: AssetManager,
        fileName: String,
        file: FileHandle,
        parameter: AssetLoaderParameters<GameConfig>?
    ): GameConfig {
        // When file.exists() the config is decoded from file.readString(); otherwise a default
        // GameConfig is encoded with the same serializer and handed to file.writeString.
        return if (file.exists()) Json { encodeDefaults = true }.decodeFromString(GameConfig.serializer(), file.readString()) else GameConfig().apply {
            // Passing false overwrites the file instead of appending, and apply still returns the
            // default object to the caller.
            file.writeString(Json { encodeDefaults = true }.encodeToString(GameConfig.serializer(), this), false)
        }
    }
}
