package org.galdedor.skyseptima.game.graphics.backgrounds

import com.badlogic.gdx.assets.AssetManager as e_2
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch as c_2
import org.galdedor.skyseptima.game.resources.data.levels.Level

interface BackgroundDrawable {
    val y: Float
    val width: Float
    val height: Float
    fun draw(batch: c_2)
    fun dispose() {}

    companion object {
        /**
         * A background without a texture gives EmptyBackgroundDrawable. This keeps the non-null
         * assertion in SimpleBackgroundDrawable from failing through this factory.
         */
        fun create(
            background: Level.Background,
            assetManager: e_2,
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
