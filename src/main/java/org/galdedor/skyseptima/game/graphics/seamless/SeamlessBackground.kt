package org.galdedor.skyseptima.game.graphics.seamless

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable
import com.badlogic.gdx.utils.viewport.Viewport
import org.galdedor.skyseptima.engine.tools.animator.FloatMutator
import org.galdedor.skyseptima.engine.tools.animator.TaskAnimator
import kotlin.math.PI
import kotlin.math.sin

/**
 * A seamless tiled background.
 * Its texture may scroll with an animation and an offset.
 */
class SeamlessBackground(val style: Style) : BaseDrawable(){
    /**
     * A background style. All you need to pass it a texture.
     */
    class Style(
        /**
         * The texture. The main input source.
         */
        val texture: Texture,
        /**
         * The optional shader to draw with.
         */
        val shader: ShaderProgram? = null,
        /**
         * Prepares [shader] before each draw.
         */
        val shaderSetup: ShaderProgram.() -> Unit = {},
        /**
         * The number of repetition parts inside the large image.
         * The bigger it is, the smaller the large tiles are.
         */
        var tiles: Int = 1,
        /**
         * Enables the animation on the background.
         */
        var enableAnimation: Boolean = true
    )

    /**
     * The animation progress.
     */
    private var animation: Float = 0.0f

    /**
     * The repeated sprite.
     */
    private val sprite = Sprite(TextureRegion(style.texture))
    /**
     * The animator.
     */
    private val animator = TaskAnimator().takeIf { style.enableAnimation }
    /**
     * The last animation call time.
     */
    private var lastTime = System.currentTimeMillis()
    /**
     * The offset.
     */
    val offset = Vector2()

    /**
     * Initial setup.
     */
    init {
        // The animator exists only if enableAnimation was true at construction; without it,
        // animation stays 0.
        animator?.apply {
            mutate(0.0f, 1.0f, 20.0f, FloatMutator) {
                animation = it
            }.repeat()
        }
        // Repeat wrap is needed because the region below spans tiles times the texture and the UVs
        // are shifted past 1. This changes the passed texture for every other user too.
        style.texture.apply {
            setWrap(
                Texture.TextureWrap.Repeat,
                Texture.TextureWrap.Repeat
            )
            setFilter(
                Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear
            )
        }
    }


    /**
     * Draws over the whole screen.
     */
    fun draw(batch: Batch) {
        // Uses the screen size in pixels, so this covers the screen only when the batch projection
        // is in pixels.
        draw(batch, 0.0f, 0.0f, Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat())
    }
    /**
     * Usual draw.
     */
    public override fun draw(batch: Batch, x: Float, y: Float, width: Float, height: Float){
        // Steps the animator by the seconds since the last draw. lastTime starts at construction,
        // so the first step includes any wait before the first draw.
        if (animator != null) {
            animator.act((System.currentTimeMillis() - lastTime) / 1000.0f)
            lastTime = System.currentTimeMillis()
        }

        // Reset every draw because the lines below change the region based on its own current
        // values. Example: a 256 px texture with tiles 2 gives 512x512. A 1920x1080 target then
        // gets width 1920/1080*512 = 910.
        sprite.setRegion(
            0, 0,
            sprite.texture.width * style.tiles,
            sprite.texture.height * style.tiles
        )
        // Stretches the region along the longer side to keep the tiles' aspect ratio.
        if(width > height) sprite.setRegionWidth((width / height * sprite.regionWidth).toInt())
        else sprite.setRegionHeight((height / width * sprite.regionHeight).toInt())
        // The offset is applied only inside this branch. Turning enableAnimation on after
        // construction applies offset, but animation stays 0.
        if(style.enableAnimation){
            // U2 is shifted by the new U so the UV span, and so the tile size, stays the same.
            sprite.setU(animation + offset.x + sprite.u)
            sprite.setU2(sprite.u2 + sprite.u)
            // (1 + sin) / 2 keeps the vertical drift in 0..1, rising and falling once per
            // animation cycle. At animation 0.25 it is 1.0.
            sprite.setV((1f + sin(animation * (2 * PI).toFloat())) * 0.5f + offset.y + sprite.v)
            sprite.setV2(sprite.v2 + sprite.v)
        }
        sprite.setSize(width, height)
        sprite.setPosition(x, y)
        // setShader flushes the batch and binds the program while drawing, so shaderSetup runs
        // after it to set uniforms on the bound shader.
        if(style.shader != null) {
            batch.setShader(style.shader)
            style.shaderSetup(style.shader)
            sprite.draw(batch)
            // Restores the default shader; a shader the caller had set on the batch is not
            // restored.
            batch.setShader(null)
        }
        else sprite.draw(batch)
    }

    /**
     * Usual draw.
     */
    fun draw(batch: Batch, x: Float, y: Float, viewport: Viewport){
        // x and y are in world units, like the viewport size.
        draw(batch, x, y, viewport.getWorldWidth(), viewport.getWorldHeight())
    }
    /**
     * Default draw.
     */
    fun draw(batch: Batch, viewport: Viewport){
        draw(batch, 0f, 0f, viewport.getWorldWidth(), viewport.getWorldHeight())
    }
}
