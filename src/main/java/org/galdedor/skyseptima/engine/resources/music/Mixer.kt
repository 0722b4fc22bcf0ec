/*
 * Keeps one MixerSound per SoundAsset and one MixerMusic per MusicAsset, built on a shared
 * AssetManager, and pushes the mixer-wide sound and music volumes into each. An asset must be
 * registered through loadSound or loadMusic before sound, multiSound or music can find it;
 * unloading only drops the wrapper from the map.
 */
package org.galdedor.skyseptima.engine.resources.music

import com.badlogic.gdx.assets.AssetManager
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.resources.assets.SoundAsset

class Mixer(
    private val assetManager: AssetManager,
) {
    private val soundHashMap: HashMap<SoundAsset, MixerSound> = hashMapOf()
    private val musicHashMap: HashMap<MusicAsset, MixerMusic> = hashMapOf()

    var soundVolume: Float = 0.5f
        set(value) {
            // Pushes the new level to every registered wrapper before storing it; wrappers added
            // later take the stored value in loadSound or loadMusic.
            soundHashMap.values.forEach {
                it.globalVolume = value
            }
            field = value
        }

    var musicVolume: Float = 0.5f
        set(value) {
            musicHashMap.values.forEach {
                it.globalVolume = value
            }
            field = value
        }

    fun sound(
        soundAsset: SoundAsset,
    ): MixerSound {
        // Throws NoSuchElementException for an asset that was never loaded or has been unloaded.
        return soundHashMap[soundAsset] ?: throw NoSuchElementException(soundAsset.toString())
    }

    fun multiSound(
        vararg soundAssets: SoundAsset,
    ): MultiSound {
        return MultiSound(soundAssets.map(::sound))
    }

    fun music(
        musicAsset: MusicAsset,
    ): MixerMusic {
        return musicHashMap[musicAsset] ?: throw NoSuchElementException(musicAsset.toString())
    }

    fun loadSound(
        soundAsset: SoundAsset,
    ): MixerSound {
        val sound = MixerSound(soundAsset, assetManager)

        sound.globalVolume = soundVolume

        // Loading the same asset again replaces the earlier wrapper, which then no longer follows
        // volume changes.
        soundHashMap[soundAsset] = sound

        return sound
    }

    fun loadMusic(
        musicAsset: MusicAsset,
    ): MixerMusic {
        val music = MixerMusic(musicAsset, assetManager)

        music.globalVolume = musicVolume

        musicHashMap[musicAsset] = music

        return music
    }

    fun unloadSound(
        soundAsset: SoundAsset,
    ) {
        soundHashMap.remove(soundAsset)
    }

    fun unloadMusic(
        musicAsset: MusicAsset,
    ) {
        musicHashMap.remove(musicAsset)
    }
}
