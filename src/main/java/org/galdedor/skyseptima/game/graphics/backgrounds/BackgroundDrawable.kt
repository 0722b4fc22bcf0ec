/*
 * Describes a level background with a vertical position and a size that draws into a DecalBatch.
 * Implementations own their resources, and dispose does nothing unless overridden.
 */
package org.galdedor.skyseptima.game.graphics.backgrounds

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch
import org.galdedor.skyseptima.game.resources.data.levels.Level

interface BackgroundDrawable {
    val y: Float
    val width: Float
    val height: Float
    fun draw(batch: DecalBatch)
    fun dispose() {}

    companion object {
        /**
         * Chooses the implementation from the level data: a background with no texture gets an
         * empty drawable with the same bounds, otherwise a textured one.
         */
        fun create(
            background: Level.Background,
            assetManager: AssetManager,
            y: Float,
            width: Float,
            height: Float,
        ): BackgroundDrawable = if (background.texture == null) {
            EmptyBackgroundDrawable(y, width, height)
        } else {
            SimpleBackgroundDrawable(background, assetManager, y, width, height)
        }
    }
}
