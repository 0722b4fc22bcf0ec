/*
 * A scene2d drawable that draws a texture region through an arc shader to show progress from 0 to
 * 1. The constructor sets the shader's fixed uniforms. `draw` then passes the current progress,
 * the inner radius and the region's UV rectangle before drawing the region.
 */
package org.galdedor.skyseptima.game.graphics.radialProgress

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable
import org.galdedor.skyseptima.engine.utils.setUniform
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset

class RadialProgress(
    private val arcShader: ShaderProgram,
    val texture: TextureRegion,
    val radius: Float = 0.5f,
): BaseDrawable() {

    /**
     * Loads the shader from the `ARC` asset, which must already be in `assetManager`.
     */
    constructor(assetManager: AssetManager, texture: TextureRegion, radius: Float = 0.5f): this(
        ShaderAsset.ARC.toResource(assetManager),
        texture,
        radius
    )

    /**
     * Clamped to the range 0..1; for example 1.4 is stored as 1 and -0.2 as 0.
     */
    var progress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
        }

    init {
        arcShader.setUniform(
            "u_upper" to 1f,
            "u_start_angle" to 0f,
            "u_end_angle" to 0f,
        )
    }

    override fun draw(batch: Batch, x: Float, y: Float, width: Float, height: Float) {
        // At progress 0 nothing is drawn.
        progress.takeIf { it > 0 }?.let {
            batch.shader = arcShader
            arcShader.run {
                setUniformf("u_end_angle", it)

                // With the default radius 0.5 this passes 0.5; with radius 0.3 it passes 0.7.
                setUniformf("u_lower", 1f - radius)
                // Passes the region's size in UV space, so the shader works on an atlas sub-region
                // and not only on a full texture.
                arcShader.setUniformf("u_size", Vector2(texture.u2 - texture.u, texture.v2 - texture.v))
                arcShader.setUniformf("u_start", Vector2(texture.u, texture.v))
            }

            batch.draw(this@RadialProgress.texture, x, y, width, height)
            // Setting the shader to null restores the batch's default shader for later draws.
            batch.shader = null
        }
    }
}
