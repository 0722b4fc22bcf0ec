/*
 * Builds a Parallax through libGDX's AssetManager from layer definitions passed in the load
 * parameter, not from file contents. getDependencies queues each layer's texture asset. By
 * loadSync those textures are loaded, and each LayerDef becomes a Layer. The async step does
 * nothing.
 */
package org.galdedor.skyseptima.game.graphics.parallax

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetLoaderParameters
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader
import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.files.FileHandle
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class ParallaxLoader(
    resolver: FileHandleResolver
) : AsynchronousAssetLoader<Parallax, ParallaxLoader.Parameter>(
    resolver
) {
    override fun getDependencies(
        fileName: String,
        loaderParams: FileHandle,
        parameter: Parameter
    ): com.badlogic.gdx.utils.Array<AssetDescriptor<out Any>> {
        val descriptors: Array<AssetDescriptor<out Any>> = parameter.layers
            .map { it.texture.toAssetDescriptor() }
            .toTypedArray()
        return com.badlogic.gdx.utils.Array(descriptors)
    }

    override fun loadAsync(
        manager: AssetManager,
        fileName: String,
        loaderParams: FileHandle,
        parameter: Parameter
    ) {
    }

    override fun loadSync(
        manager: AssetManager,
        fileName: String,
        loaderParams: FileHandle,
        parameter: Parameter
    ): Parallax {
        // The list position becomes the layer index, which Layer adds to its decals' value.
        val layers = parameter.layers.mapIndexed { i, layer -> layer.toLayer(i, manager) }
        return Parallax(layers)
    }

    class LayerDef(
        val texture: TextureAsset,
        val repeatTextureRange: IntRange,
        val repeatProgressRange: Pair<Float, Float>,
        val velocity: Float,
    ) {
        fun toLayer(index: Int, manager: AssetManager): Parallax.Layer {
            // Reversed so that the last region becomes decal 0, which Layer draws at the bottom of
            // the strip.
            val textures = texture.toTextureList(manager).asReversed()
            return Parallax.Layer(index, textures, repeatTextureRange, repeatProgressRange, velocity)
        }
    }
    class Parameter(val layers: List<LayerDef>) : AssetLoaderParameters<Parallax>()
}
