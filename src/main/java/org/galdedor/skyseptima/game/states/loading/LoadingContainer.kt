/*
 * Groups, by kind, the assets a loading state should queue, plus raw descriptors and a flag saying
 * whether all of them are unloaded when that state is disposed.
 */
package org.galdedor.skyseptima.game.states.loading

import com.badlogic.gdx.assets.AssetDescriptor
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.resources.assets.SoundAsset
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

data class LoadingContainer
(
    val enqueuedTextures: List<TextureAsset> = listOf(),
    val enqueuedMusic: List<MusicAsset> = listOf(),
    val enqueuedSounds: List<SoundAsset> = listOf(),
    val enqueuedShader: List<ShaderAsset> = listOf(),
    val other: List<AssetDescriptor<*>> = listOf(),
    val unloadOnStateDispose: Boolean = true,
) {
    // Counts only the four typed lists and leaves out other, so two textures and one other
    // descriptor give a size of 2.
    val size: Int =
        enqueuedTextures.size +
        enqueuedMusic.size +
        enqueuedSounds.size +
        enqueuedShader.size
}
