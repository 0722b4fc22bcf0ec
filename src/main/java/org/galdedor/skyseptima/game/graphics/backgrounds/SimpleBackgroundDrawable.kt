/*
 * Shows a level background as a single decal, built once from the level's texture and variant and
 * sized to the given bounds. Each draw call only queues that decal in the batch.
 */
package org.galdedor.skyseptima.game.graphics.backgrounds

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g3d.decals.Decal
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch
import org.galdedor.skyseptima.game.ecs.common.DecalRenderable
import org.galdedor.skyseptima.game.resources.data.levels.Level

class SimpleBackgroundDrawable(
    background: Level.Background,
    assetManager: AssetManager,
    override val y: Float,
    override val width: Float,
    override val height: Float,
) : BackgroundDrawable {
    /**
     * This relies on the factory passing only backgrounds that have a texture; otherwise the !!
     * throws.
     */
    val decal = background.texture!!.let { texture ->
        Decal.newDecal(
            texture.toTexture(assetManager, background.variant),
            texture.isTransparent
        )
    }

    init {
        decal.width = width
        decal.height = height
        // A decal is positioned by its centre, so adding half the height puts its bottom edge at
        // y; e.g. y 2 and height 10 give a centre of 7.
        decal.y = height * 0.5f + y
        decal.value = DecalRenderable.Value.DEEPBG()
    }

    override fun draw(batch: DecalBatch) {
        batch.add(decal)
    }
}
