/*
 * Renders a clickable widget through an offscreen framebuffer that is redrawn only when dirtyFlag
 * is set, and otherwise reuses the stored texture. Callers must pair drawBegin and drawEnd: when
 * drawBegin returns true, the subclass draws its content into the buffer before drawEnd composites
 * it. Hover, press, disabled state and opacity become shader uniforms, scaled by a short eased
 * ramp that act advances. Releasing a press fires the registered callbacks and plays the click
 * sound.
 */
package org.galdedor.skyseptima.engine.ui.widget

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.utils.Disposable

import com.badlogic.gdx.math.Matrix4

import kotlin.properties.Delegates

import org.galdedor.skyseptima.engine.resources.music.MixerSound
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.engine.utils.stackBegin
import org.galdedor.skyseptima.engine.utils.stackEnd
import org.galdedor.skyseptima.game.graphics.FBOStack

abstract class Clickable : Element(), Opaque, Disposable {
    /**
     * Groups the shader used while drawing into the buffer with the sound played on each click.
     */
    class Pack(val clickableShader: ShaderProgram, val clickSound: MixerSound)

    abstract val clickPack: Pack

    override var opacity: Float by Delegates.observable(1f) { _, old, new ->
        if (old != new)
            dirtyFlag = true
    }

    val isDisabled: WatchProperty<Boolean> = watchFramework.new(false) { _, _ ->
        dirtyFlag = true
    }

    private val matrixCache = Matrix4()

    open var dirtyFlag: Boolean =
        true

    /**
     * Eases the ramp with pow2, e.g. accumulator 1/48 gives ratio 0.25 and strength (0.5)²/2 =
     * 0.125.
     */
    private val actionStrength: Float
        get() = Interpolation.pow2.apply(actionAccumulator / ACTION_TIME)

    /**
     * Clamps to ACTION_TIME and marks dirty only on a real change, e.g. 0.08 + 0.016 stores
     * 0.0833.
     */
    private var actionAccumulator = 0f
        set(value) {
            val new = value.coerceAtMost(ACTION_TIME)
            if (field != new)
                dirtyFlag = true
            field = new
        }

    fun disableColorModulation(batch: Batch) {
        val shader = batch.shader
        shader.setUniformi("u_use_color", 1)
    }

    /**
     * Rebuilds the buffer whenever the widget's integer size differs from the buffer's size, which
     * forces a redraw.
     */
    fun drawBegin(batch: Batch, x: Float, y: Float): Boolean {
        if (cache == null ||
            cache!!.width != width.toInt() ||
            cache!!.height != height.toInt()
        ) {
            // Ends the active stacked buffer before building the new one and begins it again
            // afterwards.
            val previous = FBOStack.end()
            cache = FrameBuffer(
                Pixmap.Format.RGBA4444,
                width.toInt(),
                height.toInt(),
                false,
                false
            )
            cache!!.colorBufferTexture
                .setFilter(
                    Texture.TextureFilter.MipMap,
                    Texture.TextureFilter.Linear
                )
            if (Gdx.app.logLevel >= Application.LOG_DEBUG)
                Gdx.app.debug("[DEBUG]", "Recreate clickable fbo")
            dirtyFlag = true
            if (previous != null)
                previous.stackBegin()
        }
        // Keeps the caller's projection in matrixCache so drawEnd can restore it after the
        // orthographic one used for the buffer.
        return if (dirtyFlag && cache != null) {
            batch.end()
            matrixCache.set(batch.projectionMatrix)
            batch.projectionMatrix.setToOrtho2D(
                x,
                y,
                width,
                height
            )
            cache!!.stackBegin(0f, 0f, 0f, 0f)
            batch.begin()
            batch.shader = clickPack.clickableShader
            if (isDisabled.get()) {
                batch.shader.let { shader ->
                    shader.setUniformf("u_highlight", 0f)
                }
                batch.shader.let { shader ->
                    shader.setUniformf("u_shadow", 0.5f)
                }
            } else {
                // Hover highlight shows only while not pressed, e.g. strength 0.125 gives
                // u_highlight 0.0375.
                val hover = if (isHovered && !isPressed) 0.3f else 0f
                batch.shader.let { shader ->
                    shader.setUniformf(
                        "u_highlight",
                        hover * actionStrength
                    )
                }
                val pressed = if (isPressed) 0.5f else 0f
                batch.shader.let { shader ->
                    shader.setUniformf(
                        "u_shadow",
                        pressed * actionStrength
                    )
                }
            }
            batch.shader.let { shader ->
                shader.setUniformf("u_opacity", opacity)
            }
            disableColorModulation(batch)
            true
        } else false
    }

    fun enableColorModulation(batch: Batch) {
        val shader = batch.shader
        shader.setUniformi("u_use_color", 0)
    }

    fun click(button: Int = 0) {
        // A disabled widget ignores clicks completely, so neither the callbacks nor the sound run.
        if (isDisabled.get()) return
        clickCallbacks.forEach { it(button) }
        clickPack.clickSound.play()
    }

    override fun act(delta: Float) {
        super.act(delta)
        // The ramp grows only while hovered or pressed; mouseDown and mouseLost reset it to zero.
        if (isHovered || isPressed)
            if (actionAccumulator < ACTION_TIME)
                actionAccumulator += delta
    }

    /**
     * Assigning a new buffer disposes the old one, so resizing does not leak the earlier
     * framebuffer.
     */
    private var cache: FrameBuffer? = null
        set(value) {
            field?.dispose(); field = value}

    override fun dispose() {
        cache?.dispose()
    }

    fun drawEnd(batch: Batch, x: Float, y: Float) {
        // Clears dirtyFlag, leaves the buffer, builds mipmaps for the MipMap filter and restores
        // the saved projection before resuming the batch.
        if (dirtyFlag && cache != null) {
            dirtyFlag = false
            batch.end()
            batch.shader = null
            cache!!.stackEnd()
            cache!!.colorBufferTexture?.bind()
            // 3553 is GL_TEXTURE_2D
            Gdx.gl.glGenerateMipmap(3553)
            batch.projectionMatrix = matrixCache
            batch.begin()
        }
        if (cache != null) {
            batch.color = Color.WHITE
            // Negative height flips the image vertically to match the framebuffer texture's
            // origin.
            batch.draw(
                cache!!.colorBufferTexture,
                x,
                y + height,
                width,
                -height
            )
        }
    }

    private val clickCallbacks = mutableListOf<(Int) -> Unit>()

    override fun mouseDown(x: Float, y: Float, button: Int) {
        super.mouseDown(x, y, button)
        actionAccumulator = 0f
        dirtyFlag = true
    }
    override fun mouseLost(x: Float, y: Float) {
        super.mouseLost(x, y)
        actionAccumulator = 0f
        dirtyFlag = true
    }
    override fun mouseUp(x: Float, y: Float, button: Int) {
        // Fires the click only when the release follows a press, before super.mouseUp runs;
        // act(0f) re-runs the update without advancing time.
        if (isPressed) {
            dirtyFlag = true
            click(button)
            act(0f)
        }
        super.mouseUp(x, y, button)
    }

    fun onClick(callback: (Int) -> Unit) {
        clickCallbacks.add(callback)
    }

    companion object {
        const val ACTION_TIME = 1f / 12f
    }
}
