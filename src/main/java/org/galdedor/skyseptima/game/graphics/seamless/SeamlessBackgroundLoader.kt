/*
 * Builds a SeamlessBackground as a managed asset from a SeamlessBackgroundStyle. getDependencies
 * has the asset manager load the style's texture first, and its shader too when the style has one.
 * loadSync then reads those loaded assets back from the manager. It wraps them, together with the
 * shader setup, tile count and animation flag, in a SeamlessBackground.Style.
 */
package org.galdedor.skyseptima.game.graphics.seamless

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetLoaderParameters
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader
import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Texture
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle

/**
 * The seamless background asset loader.
 * It loads all you need. + The background object.
 */
class SeamlessBackgroundLoader(
    assetManager: FileHandleResolver
) : AsynchronousAssetLoader<SeamlessBackground, SeamlessBackgroundLoader.Parameter>(assetManager) {
    /**
     * The loader parameter.
     * @param style The style. May involve a texture or a shader.
     */
    class Parameter(
        val style: SeamlessBackgroundStyle
    ) : AssetLoaderParameters<SeamlessBackground>()



    /**
     * The shader descriptor is added only when the style's shader pair has a non-null first
     * element. filterNotNull drops the null, so the array holds one or two descriptors.
     */
    override fun getDependencies(fileName: String, file: FileHandle, parameter: Parameter): com.badlogic.gdx.utils.Array<AssetDescriptor<*>>? {
        return com.badlogic.gdx.utils.Array(
            arrayOf(
                AssetDescriptor(parameter.style.path, Texture::class.java),
                parameter.style.shader?.first?.toAssetDescriptor(),
            ).filterNotNull().toTypedArray()
        )
    }

    public override fun loadAsync(manager: AssetManager, fileName: String, file: FileHandle, parameter: Parameter){}

    /**
     * Runs on the rendering thread, where SeamlessBackground's constructor can set the texture's
     * wrap and filter.
     */
    public override fun loadSync(manager: AssetManager, fileName: String, file: FileHandle, parameter: SeamlessBackgroundLoader.Parameter): SeamlessBackground {
        // With no shader pair, the setup falls back to an empty lambda.
        return SeamlessBackground(
            SeamlessBackground.Style(
                manager[parameter.style.path],
                parameter.style.shader?.first?.toResource(manager),
                parameter.style.shader?.run { second } ?: {},
                parameter.style.tiles,
                parameter.style.animation,
            )
        )
    }
}
