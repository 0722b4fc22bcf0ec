/*
 * Plays one SoundAsset through a libGDX Sound and records the id of each instance it starts, so
 * volume changes and stop reach all of them. Each instance plays at the sound volume times the
 * global volume.
 */
package org.galdedor.skyseptima.engine.resources.music

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.audio.Sound
import org.galdedor.skyseptima.game.resources.assets.SoundAsset

class MixerSound(
    private val asset: SoundAsset,
    private val assetManager: AssetManager,
) {
    /**
     * Fetched on first use, so the wrapper can be built before the asset has finished loading.
     */
    private val gdxSound: Sound by lazy {
        assetManager[asset.path]
    }

    private val ids: MutableList<Long> = mutableListOf()

    var globalVolume: Float = 1f
        set(value) {
            field = value
            ids.forEach { id ->
                gdxSound.setVolume(id, volume * value)
            }
        }

    var volume: Float = 1f
        set(value) {
            field = value
            ids.forEach { id ->
                gdxSound.setVolume(id, globalVolume * value)
            }
        }

    fun play(
        override: Boolean = true,
    ): Long {
        // With override, earlier instances are stopped and forgotten, leaving only the new one
        // tracked.
        if (override) {
            stop()
        }
        val id = gdxSound.play(volume * globalVolume)
        ids += id
        return id
    }

    fun loop(
        override: Boolean = true,
    ): Long {
        if (override) {
            stop()
        }
        val id = gdxSound.loop(volume * globalVolume)
        ids += id
        return id
    }

    fun stop() {
        ids.forEach {
            gdxSound.stop(it)
        }
        ids.clear()
    }
}
