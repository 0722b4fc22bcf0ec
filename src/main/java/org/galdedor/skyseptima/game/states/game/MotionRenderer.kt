/*
 * Builds a scrolling backdrop from three generated levels, with speedlines drawn over it. create()
 * draws each level's background and entity decals into an offscreen buffer in level units, then
 * passes that image through the blur shader into a second buffer, which is kept as the background.
 * update() moves a scroll fraction y through [0,1) in fixed steps, and draw() uses it to shift two
 * stacked copies of the background and the speedline bands. create() must run before draw(), and
 * dispose() frees the buffer only if create() ran.
 */
package org.galdedor.skyseptima.game.states.game

import com.badlogic.gdx.graphics.g2d.Batch

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.math.Vector2

import kotlin.math.min

import org.galdedor.skyseptima.engine.utils.setUniform
import org.galdedor.skyseptima.game.ecs.common.EntityDictionary
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.Level
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionary
import org.galdedor.skyseptima.game.states.game.levels.tools.LevelGenerator

class MotionRenderer(
    val assetManager: AssetManager,
    dictionary: LevelDictionary,
    val zone: Zone,
    val levelWidth: Float,
    val batch: Batch,
    /**
     * How often the scroll position advances, in seconds.
     */
    private val updateEvery: Float = 1 / 60f,
    /**
     * Downscale the background to the following fraction.
     */
    val downscale: Float = .5f,

    /**
     * How many times the drawn background is taller than its rendered height.
     */
    val stretchingFactor: Float = 2f,
) {
    private val levelGenerator = LevelGenerator(zone, dictionary)
    private val levels = List(3) { levelGenerator.generate() }
    private val levelsHeight = levels.map(Level::height).sum()
    /**
     * Width-to-height ratio of the stacked levels, which height keeps: levelWidth 10 and
     * levelsHeight 40 give 0.25, so a 960-pixel-wide screen at downscale 0.5 gives width 480 and
     * height 1920.
     */
    private val ratio = levelWidth / levelsHeight
    /**
     * Read from the current screen size on every access, so create() and draw() each see the size
     * at the time they run.
     */
    private val width: Float get() = Gdx.graphics.width * downscale
    private val height: Float get() = width / ratio
    private val speedlines = TextureAsset.SPEEDLINES.toTexture(assetManager, 1)

    private lateinit var background: FrameBuffer

    fun create() {
        // The buffer is sized once here, and a later screen resize does not rebuild it.
        val fbo = FrameBuffer(Pixmap.Format.RGBA4444, width.toInt(), height.toInt(), false)
        val blurShader = ShaderAsset.BLUR.toResource(assetManager)

        val tempBuffer = FrameBuffer(Pixmap.Format.RGBA4444, fbo.width, fbo.height, false)

        val oldTransform = batch.projectionMatrix.cpy()
        // Maps level units onto the whole buffer, so the stacked levels fill it from bottom to
        // top.
        batch.projectionMatrix.setToOrtho2D(0f, 0f, levelWidth, levelsHeight)

        tempBuffer.begin()
        batch.begin()

        var y = 0f
        levels.forEach { level ->
            level.background.texture?.toTexture(assetManager, level.background.variant)?.let {
                batch.draw(it, 0f, y, levelWidth, level.height)
            }
            level.root.forEach {
                try {
                    val o = EntityDictionary.getResource(it.type)

                    val decal = (o.asset.asset as TextureAsset)
                        .toDecalRenderable(assetManager, o.asset.variant)
                    decal.setSize(o.width, o.height)
                    // Entity x is taken from the level's centre line, and y is lifted by the
                    // summed heights of the levels below.
                    decal.setPosition(it.x + levelWidth * .5f, it.y + y)
                    // A scale of -1 flips mirrored entities horizontally.
                    decal.setScale(if (it.mirror) -1f else 1f, 1f)
                    decal.draw(batch)
                } catch (_: Exception) {}
            }
            y += level.height
        }

        batch.end()
        tempBuffer.end()

        blurShader.setUniform(
            "u_texel" to Vector2(1f / fbo.width, 1f / fbo.height),
            "u_radius" to 1f,
            "u_dir" to Vector2(0f, 1f)
        )

        // With an identity projection, -1..1 spans the whole buffer, so a quad at (-1,-1) of size
        // 2 covers all of fbo.
        batch.projectionMatrix.idt()

        fbo.begin()
        batch.begin()
        batch.setShader(blurShader)
        batch.draw(tempBuffer.colorBufferTexture, -1f, -1f, 2f, 2f)
        // Reset to default shader
        batch.setShader(null)
        batch.end()
        fbo.end()

        // Restores the caller's projection, which was changed in place above.
        batch.setProjectionMatrix(oldTransform)

        tempBuffer.dispose()
        background = fbo
    }

    private var accumulator = 0f
    /**
     * Scroll fraction kept in [0,1).
     */
    var y: Float = 0f
    fun update(delta: Float) {
        accumulator += delta

        // Fixed steps keep the speed independent of frame rate: a delta of 0.04 runs two steps and
        // carries about 0.0067 forward.
        while (accumulator >= updateEvery) {
            accumulator -= updateEvery
            // Advances by updateEvery. With updateEvery 1/60, y grows about 0.033 per step
            // and wraps after 30 steps.
            y += updateEvery * 2f
            if (y >= 1f)
                y %= 1f
        }
    }

    fun draw(drawBatch: Batch) {
        val h = height * stretchingFactor
        // Only a window up to the downscaled screen height is shown, out of the stretched height
        // h.
        drawBatch.projectionMatrix.setToOrtho2D(0f, 0f, width, min(h, Gdx.graphics.height * downscale))
        drawBatch.begin()
        // Copies drawn at offset and offset+h keep the view covered as y runs from 0 to 1: with y
        // 0.25 and h 100 they start at -25 and 75.
        val offset = -y * h
        for (it in 0..1) {
            drawBatch.draw(background.colorBufferTexture, 0f, it * h + offset, width, h)
        }
        for (i in levels.indices) {
            val y2 = -y
            // Each level gets a band h/3 tall, shifted down by y times the band height.
            val levelOffset = h / levels.size * y2
            val levelHeight = h / levels.size
            for (it in 0..1) { // draw the speedlines twice per level
                drawBatch.draw(speedlines, 0f, it * levelHeight + (i * levelHeight + levelOffset), width, levelHeight)
            }
        }

        drawBatch.end()
    }

    fun dispose() {
        // Guards against dispose() being called before create().
        if (::background.isInitialized)
            background.dispose()
    }
}
