/*
 * Layer definitions for two zones, each listed near, middle, far, plus a helper that wraps a list
 * in an AssetDescriptor so that ParallaxLoader receives it as its Parameter.
 */
package org.galdedor.skyseptima.game.graphics.parallax

import com.badlogic.gdx.assets.AssetDescriptor
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

const val ZONE2_PARALLAX_ID = "parallax_2"
const val ZONE3_PARALLAX_ID = "parallax_3"

/**
 * Near and middle layers repeat textures 1..2 at velocities 3 and 2. Their negative start progress
 * means the early return never fires, since progress is clamped to at least 0. The far layer's
 * empty range selects the plain sliding path, which ignores progress range and velocity.
 */
val ZONE2_PARALLAX_DEFS = listOf(
    ParallaxLoader.LayerDef(TextureAsset.ZONE2_PARALLAX_NEAR, 1..2, Pair(-0.2f, 0.7f), 3f),
    ParallaxLoader.LayerDef(TextureAsset.ZONE2_PARALLAX_MIDDLE, 1..2, Pair(-0.3f, 0.8f), 2f),
    ParallaxLoader.LayerDef(TextureAsset.ZONE2_PARALLAX, IntRange(0, -1), Pair(0f, 0f), 1f),
)

val ZONE3_PARALLAX_DEFS = listOf(
    ParallaxLoader.LayerDef(TextureAsset.ZONE3_PARALLAX_NEAR, 1..2, Pair(-0.2f, 1f), 3f),
    ParallaxLoader.LayerDef(TextureAsset.ZONE3_PARALLAX_MIDDLE, 1..2, Pair(-0.5f, 1f), 2f),
    ParallaxLoader.LayerDef(TextureAsset.ZONE3_PARALLAX, IntRange(0, -1), Pair(0f, 0f), 1f),
)

/**
 * fileName only keys the asset; the loader builds from the definitions.
 */
fun List<ParallaxLoader.LayerDef>.toAssetDescriptor(fileName: String): AssetDescriptor<Parallax> {
    return AssetDescriptor(
        fileName,
        Parallax::class.java,
        ParallaxLoader.Parameter(this)
    )
}
