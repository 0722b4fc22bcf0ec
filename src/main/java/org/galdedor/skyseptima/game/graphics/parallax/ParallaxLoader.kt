package org.galdedor.skyseptima.game.graphics.parallax

import c.b.a.p.c_2
import c.b.a.p.g.b_2
import c.b.a.p.g.e_2
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class ParallaxLoader(
    resolver: e_2
) : b_2<Parallax, ParallaxLoader.Parameter>(
    resolver
) {
    override fun getDependencies(
        fileName: String,
        loaderParams: c.b.a.s.a,
        parameter: Parameter
    ): c.b.a.z.a<c.b.a.p.a<out Any>> {
        // Every layer texture must be loaded before loadSync asks the manager for it.
        val descriptors: Array<c.b.a.p.a<out Any>> = parameter.layers
            .map { it.texture.toAssetDescriptor() }
            .toTypedArray()
        return c.b.a.z.a(descriptors)
    }

    /**
     * Nothing happens here; layers are built in loadSync from textures already loaded.
     */
    override fun loadAsync(
        manager: c.b.a.p.e_2,
        fileName: String,
        loaderParams: c.b.a.s.a,
        parameter: Parameter
    ) {
    }

    override fun loadSync(
        manager: c.b.a.p.e_2,
        fileName: String,
        loaderParams: c.b.a.s.a,
        parameter: Parameter
    ): Parallax {
        // A layer's index is its position in the definition list.
        val layers = parameter.layers.mapIndexed { i, layer -> layer.toLayer(i, manager) }
        return Parallax(layers)
    }

    class LayerDef(
        val texture: TextureAsset,
        val repeatTextureRange: IntRange,
        val repeatProgressRange: Pair<Float, Float>,
        val velocity: Float,
    ) {
        fun toLayer(index: Int, manager: c.b.a.p.e_2): Parallax.Layer {
            // Reversed so that index 0 gets the lowest y in Layer.draw.
            val textures = texture.toTextureList(manager).asReversed()
            return Parallax.Layer(index, textures, repeatTextureRange, repeatProgressRange, velocity)
        }
    }
    class Parameter(val layers: List<LayerDef>) : c_2<Parallax>()
}
