/*
 * Wraps the loaded libGDX Music of one MusicAsset, scaling it by a mixer-wide and a per-track
 * volume and exposing the asset's bpm, delay and duration. A position set while a desktop track is
 * stopped goes into cachedPosition, reads return that value, and play applies and clears it once
 * the track is running.
 */
package org.galdedor.skyseptima.engine.resources.music

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.audio.Music
import org.galdedor.skyseptima.game.resources.assets.MusicAsset

class MixerMusic(
    private val asset: MusicAsset,
    assetManager: AssetManager,
) {
    private val gdxMusic: Music = assetManager[asset.path]
    var cachedPosition: Float? = null

    var globalVolume: Float = 1f
        set(value) {
            field = value
            // The track plays at the product of both levels, e.g. global 0.5 and track 0.8 give
            // 0.4.
            gdxMusic.volume = volume * value
        }

    var volume: Float = 1f
        set(value) {
            field = value
            gdxMusic.volume = globalVolume * value
        }

    val bpm: Int
        get() = asset.bpm

    val delay: Float
        get() = asset.delay

    val duration: Float
        get() = asset.duration

    val isPlaying: Boolean
        get() = gdxMusic.isPlaying

    var position: Float
        get() = cachedPosition ?: gdxMusic.position
        set(value) {
            // On desktop the position of a stopped track is kept until playback starts
            if (Gdx.app.type == Application.ApplicationType.Desktop && !gdxMusic.isPlaying) {
                cachedPosition = value
            } else {
                gdxMusic.position = value
            }
        }

    init {
        // Every new wrapper starts with its track stopped, whatever state the track was in.
        stop()
    }

    fun play(
        isLooping: Boolean = false,
    ) {
        gdxMusic.isLooping = isLooping
        gdxMusic.play()

        // Runs after the play call, so isPlaying is true and the setter writes straight to the
        // track.
        cachedPosition?.let {
            position = it
            cachedPosition = null
        }
    }

    fun pause() {
        gdxMusic.pause()
    }

    fun stop() {
        gdxMusic.stop()
    }
}
