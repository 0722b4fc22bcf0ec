package org.galdedor.skyseptima.game.graphics

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Disposable

import com.badlogic.gdx.math.Matrix4

import org.galdedor.skyseptima.engine.utils.beginClear
import org.galdedor.skyseptima.engine.utils.setUniform

/**
 * Game blur renderer.
 */
class BlurRenderer(
    private val blurShader: ShaderProgram,
    private val lerpShader: ShaderProgram,
    private val downsampling: Float = 0.3f,
    /** FBO width, default is window width. */
    width: Int = Gdx.graphics.width,
    /** FBO height, default is window height. */
    height: Int = Gdx.graphics.height,
    /** Renderer batch. */
    private val batch: Batch = SpriteBatch()
) : Disposable {
    private var isBegin = false
    private var isDrawn = false
    private var originalWidth = width.toFloat()
    private var originalHeight = height.toFloat()
    /** Texture where the original image is stored. */
    private var targetOriginal = FrameBuffer(
        Pixmap.Format.RGB888,
        width,
        height,
        false
    )
    /** Texture where the blurred image is stored. */
    private var targetBlur = FrameBuffer(
        Pixmap.Format.RGB888,
        width,
        height,
        false
    )

    /**
     * Recomputed from the current size, so resize() changes it too; 1280x720 at 0.3 gives 384x216.
     */
    private val scaledWidth get() = originalWidth * downsampling
    private val scaledHeight get() = originalHeight * downsampling

    /** Redraw flag. */
    private var redrawFlag = true

    // Blur parameters
    /** The final blur intensity, linearly interpolated with the original screenshot. */
    var intensity = 1f
    /** The blur quantity in the horizontal. */
    var horizontalBlur = 1f
    /** The blur quantity in the vertical. */
    var verticalBlur = 1f
    /** The sample radius of the fetching shader. */
    var radius = 1f
    /** Specifies how much iterations of blur should be applied. */
    var iterations = 3


    init {
        // Unit 1 for u_texture2 matches the texture unit that draw() binds the blurred image to.
        blurShader.setUniform("u_radius" to radius, "u_dir" to Vector2(1f, 0f))
        lerpShader.setUniform("u_texture2" to 1)
    }

    /**
     * Blur window renderer.
     * @param spriteBatch Sprite batch, can have an overridden shader.
     * @param texture A texture of the original content.
     * @param target The blurred target texture.
     */
    private fun blur(spriteBatch: Batch, texture: Texture, target: FrameBuffer) {
        // Allocate buffers
        val temp = FrameBuffer(
            Pixmap.Format.RGB888,
            scaledWidth.toInt(),
            scaledHeight.toInt(),
            false
        )
        // Both scaled buffers are created and disposed on every blur call.
        val work = FrameBuffer(
            Pixmap.Format.RGB888,
            scaledWidth.toInt(),
            scaledHeight.toInt(),
            false
        )

        // Setup shader data (single pixel value)
        blurShader.begin()
        // One texel of the scaled buffers, e.g. 1/384 for a 384-wide buffer.
        val w = 1f / scaledWidth
        val h = 1f / scaledHeight
        // Set the uniform on the shader program
        blurShader.setUniformf("u_texel", w, h)
        blurShader.setUniformf("u_radius", radius)
        blurShader.end()

        // Downscale in the input buffer
        spriteBatch.projectionMatrix.setToOrtho2D(0f, 0f, scaledWidth, scaledHeight)
        work.beginClear()
        spriteBatch.shader = null
        spriteBatch.draw(texture, 0f, 0f, scaledWidth, scaledHeight)
        // Flushed before work.end() so the downscaled image lands in work.
        spriteBatch.flush()
        work.end()
        // With the full-size projection, drawing originalWidth x originalHeight fills the whole
        // scaled buffer in each pass.
        spriteBatch.projectionMatrix.setToOrtho2D(0f, 0f, originalWidth, originalHeight)

        // Perform blur (vertical and horizontal pass for each iteration)
        for (i in 0 until iterations) {
            // Render in the temporary buffer with horizontal blur
            temp.beginClear()
            spriteBatch.shader = blurShader
            blurShader.setUniformf("u_dir", horizontalBlur, 0f)
            spriteBatch.draw(work.colorBufferTexture, 0f, 0f, originalWidth, originalHeight)
            spriteBatch.shader = null
            temp.end()
            // Render in the input buffer with vertical blur
            work.beginClear()
            spriteBatch.shader = blurShader
            blurShader.setUniformf("u_dir", 0f, verticalBlur)
            spriteBatch.draw(temp.colorBufferTexture, 0f, 0f, originalWidth, originalHeight)
            spriteBatch.shader = null
            work.end()
        }

        // Copy into target (upscale back to screen size)
        target.begin()
        spriteBatch.shader = null
        spriteBatch.draw(work.colorBufferTexture, 0f, 0f, originalWidth, originalHeight)
        spriteBatch.flush()
        target.end()

        // The result is already copied into target, so the scaled buffers can go.
        temp.dispose()
        work.dispose()

        // draw() shows nothing until this has been set once.
        isDrawn = true
    }

    /**
     * Draw the interpolated blurred screenshot on the screen.
     * @param spriteBatch Sprite batch, can have an overridden shader.
     */
    private fun draw(spriteBatch: Batch) {

        if (!isDrawn) return

        when {
            // A negative height drawn from y = originalHeight flips the image vertically; the same
            // applies to all three branches.
            intensity <= 0f ->
                spriteBatch.draw(targetOriginal.colorBufferTexture, 0f, originalHeight, originalWidth, -originalHeight)
            intensity >= 1f ->
                spriteBatch.draw(targetBlur.colorBufferTexture, 0f, originalHeight, originalWidth, -originalHeight)
            else -> {
                // Interpolate
                Gdx.gl.glActiveTexture(33985) // GL_TEXTURE1
                (targetBlur.colorBufferTexture).bind()
                Gdx.gl.glActiveTexture(33984) // GL_TEXTURE0
                lerpShader.setUniform("u_alpha" to intensity)
                spriteBatch.shader = lerpShader
                spriteBatch.draw(targetOriginal.colorBufferTexture, 0f, originalHeight, originalWidth, -originalHeight)
                spriteBatch.shader = null
            }
        }
    }

    /**
     * The batch is disposed even when the caller supplied it. The shaders are left to the caller.
     */
    override fun dispose() {
        batch.dispose()
        targetBlur.dispose()
        targetOriginal.dispose()
    }

    /** Starts rendering of the blurred content. Returns true if the rendering must start. */
    fun begin(): Boolean {
        // When false, the cached blur is still valid and callers can skip drawing their content.
        if (redrawFlag) {
            targetOriginal.beginClear()
            isBegin = true
        }
        return redrawFlag
    }

    /** Mark the end of the blurred content, starts the blurring process if it's not executed yet. */
    fun end() {
        // Draw screenshot to the batch
        val matrix: Matrix4 = batch.projectionMatrix.cpy()
        // The caller's projection is saved above and restored at the end.
        batch.projectionMatrix.setToOrtho2D(0f, 0f, originalWidth, originalHeight)
        // isBegin prevents ending a target that begin() never started, e.g. after invalidate()
        // between begin() and end().
        if (isBegin && redrawFlag) {
            targetOriginal.end()
            // Perform blur
            batch.begin()
            blur(batch, targetOriginal.colorBufferTexture, targetBlur)
            batch.end()
            // The blurred image is reused until invalidate() or resize().
            redrawFlag = false
            isBegin = false
        }
        // Draw blurred image
        batch.begin()
        draw(batch)
        batch.end()
        batch.projectionMatrix = matrix
    }

    fun invalidate() { redrawFlag = true}

    /**
     * Resize the FBOs and invalidate them.
     * @param width New width.
     * @param height New height.
     */
    fun resize(width: Int, height: Int) {
        targetOriginal.dispose(); targetOriginal = FrameBuffer(Pixmap.Format.RGB888, width, height, false)
        targetBlur.dispose(); targetBlur = FrameBuffer(Pixmap.Format.RGB888, width, height, false)
        originalWidth = width.toFloat(); originalHeight = height.toFloat()
        // Both targets are empty now, so the next begin()/end() must redraw and blur.
        invalidate()
    }
}
