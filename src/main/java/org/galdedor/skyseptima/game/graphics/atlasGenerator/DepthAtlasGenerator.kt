/*
 * Redraws each region of a source atlas through an outline shader, using the same-named region of
 * a depth atlas as a mask. For each region, the inherited generate loop calls preRender, which
 * binds the depth texture on unit 1, sets the shader uniforms and installs the shader. After the
 * draw, postRender restores the default shader and disposes any fallback mask texture.
 */
package org.galdedor.skyseptima.game.graphics.atlasGenerator

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.PixmapTextureData
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.utils.setUniform

class DepthAtlasGenerator(
    val depthAtlas: TextureAtlas,
    val outlineShader: ShaderProgram,
    val facing: Facing,
    val outlineColor: Color,
    val outlineThickness: Float,
) : AtlasGenerator() {
    /**
     * BACKGROUND turns on u_invertDepthMask, so the shader reads the depth mask inverted.
     */
    enum class Facing {
        FOREGROUND,
        BACKGROUND
    }

    /**
     * Holds the 1x1 white fallback built in preRender, so that postRender can dispose its texture;
     * it stays null until a region without a depth mask is met.
     */
    var generatedDepthRegion: TextureRegion? = null

    override fun preRender(region: TextureAtlas.AtlasRegion, batch: SpriteBatch) {
        // Masks are matched by region name; if none is found, a 1x1 white texture is built so the
        // shader still samples a full mask.
        val depthRegion: TextureRegion = depthAtlas.findRegion(region.name) ?: run {
            if (Gdx.app.logLevel >= Application.LOG_INFO) {
                Gdx.app.log(
                    "[INFO] ",
                    "Can't find depth mask for \"${region.name}\". Resorting to 1x1 white texture.."
                )
            }
            val pixmap = Pixmap(1, 1, Pixmap.Format.RGBA8888).apply {
                drawPixel(
                    0,
                    0,
                    Color.WHITE.toIntBits()
                )
            }
            val generated = TextureRegion(
                Texture(
                    PixmapTextureData(pixmap, null, false, false, false)
                )
            )
            // The Texture has already taken its data from the pixmap, so the pixmap can be freed
            // here.
            pixmap.dispose()
            generatedDepthRegion = generated
            generated
        }

        // GL_TEXTURE1
        Gdx.gl.glActiveTexture(33985)
        val depth = depthRegion.texture
        // The depth texture goes on unit 1 to match u_depth = 1; switching back to unit 0 leaves
        // the batch's own texture binds on unit 0.
        depth.bind()
        // GL_TEXTURE0
        Gdx.gl.glActiveTexture(33984)
        // UVs come from the atlas, e.g. a region spanning u 0.25..0.5 gives u_size.x 0.25, and a
        // texture 256 wide gives a texel size of 1/256 = 0.00390625.
        outlineShader.setUniform(
            "u_coordsStart" to Vector2(region.u, region.v),
            "u_depthCoords" to Vector2(depthRegion.u, depthRegion.v),
            "u_depth" to 1,
            "u_texelSize" to Vector2(
                1f / region.texture.width,
                1f / region.texture.height
            ),
            "u_size" to Vector2(
                region.u2 - region.u,
                region.v2 - region.v
            ),
            "u_depthTexelSize" to Vector2(
                1f / depth.width,
                1f / depth.height
            ),
            "u_color" to outlineColor,
            "u_thickness" to outlineThickness,
            "u_invertDepthMask" to (facing == Facing.BACKGROUND),
        )
        batch.shader = outlineShader

        // Рисование без смешивания: GL_ONE, GL_ZERO
        batch.setBlendFunction(1, 0)
    }

    override fun postRender(region: TextureAtlas.AtlasRegion, batch: SpriteBatch) {
        batch.shader = null

        // This disposes the fallback mask texture created in preRender, if one exists.
        generatedDepthRegion?.texture?.dispose()
    }
}
