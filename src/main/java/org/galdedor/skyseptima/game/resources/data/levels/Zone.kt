/*
 * Each zone carries a level height and a music tempo, and the zones form the cycle town, clouds,
 * space, then back to town. Each zone builds the LoadingContainer that lists the assets to enqueue
 * before play.
 */
package org.galdedor.skyseptima.game.resources.data.levels

import org.galdedor.skyseptima.game.graphics.parallax.ZONE2_PARALLAX_DEFS
import org.galdedor.skyseptima.game.graphics.parallax.ZONE3_PARALLAX_DEFS
import org.galdedor.skyseptima.game.graphics.parallax.toAssetDescriptor
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.resources.assets.SoundAsset
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.states.loading.LoadingContainer

enum class Zone(val height: Float, val bpm: Int) {
    town(1500f, 130),
    clouds (2000f, 135),
    space (2500f, 140);

    /**
     * The base is ordinal divided by the three zones, so town gives 0, clouds about 0.333 and
     * space about 0.667; it never reaches 1.
     */
    fun getProgressBase() = this.ordinal.toFloat() / values().size

    /**
     * Space wraps back to town, so repeated calls loop through the zones.
     */
    fun next() = when(this) {
        town -> clouds
        clouds -> space
        space -> town
    }

    /**
     * Every zone loads the common textures, the game sounds and all shaders, plus its own textures
     * and music.
     */
    fun toLoadingContainer() = when (this) {
        town -> LoadingContainer(
            enqueuedTextures = TextureAsset.COMMON + TextureAsset.TOWN_ZONE,
            enqueuedMusic = MusicAsset.TOWN,
            enqueuedSounds = SoundAsset.GAME,
            enqueuedShader = ShaderAsset.values().toList(),
        )
        // Clouds and space also enqueue a parallax descriptor built from their definitions; town
        // adds none.
        clouds -> LoadingContainer(
            enqueuedTextures =  TextureAsset.COMMON + TextureAsset.CLOUDS_ZONE,
            enqueuedMusic = MusicAsset.CLOUDS,
            enqueuedSounds = SoundAsset.GAME,
            enqueuedShader = ShaderAsset.values().toList(),
            other = listOf(ZONE2_PARALLAX_DEFS.toAssetDescriptor("parallax_2"))
        )
        space -> LoadingContainer(
            enqueuedTextures = TextureAsset.COMMON + TextureAsset.SPACE_ZONE,
            enqueuedMusic = MusicAsset.SPACE,
            enqueuedSounds = SoundAsset.GAME,
            enqueuedShader = ShaderAsset.values().toList(),
            other = listOf(ZONE3_PARALLAX_DEFS.toAssetDescriptor("parallax_3"))
        )
    }
}
