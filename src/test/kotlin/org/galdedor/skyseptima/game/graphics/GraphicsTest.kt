/*
 * Runs real GL work on GdxHost's thread and reads the results back from the GPU to check three
 * pieces of graphics code. BlurRenderer blurs a drawn frame and keeps the result until it is
 * invalidated. FBOStack nests frame buffer binds and restores the binding and viewport on each
 * end. The seamless background, parallax and particle bank loaders build what their definitions
 * name. The helpers red and ints read whatever framebuffer or GL state is current at the call, so
 * their results depend on what was bound just before. Each test loads its own assets through
 * MainGame's asset manager and disposes of what it created.
 */
package org.galdedor.skyseptima.game.graphics

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.utils.BufferUtils
import org.galdedor.skyseptima.MainGame
import org.galdedor.skyseptima.game.graphics.parallax.Parallax
import org.galdedor.skyseptima.game.graphics.parallax.ZONE3_PARALLAX_DEFS
import org.galdedor.skyseptima.game.graphics.parallax.ZONE3_PARALLAX_ID
import org.galdedor.skyseptima.game.graphics.parallax.toAssetDescriptor
import org.galdedor.skyseptima.game.graphics.particles.ParticleBank
import org.galdedor.skyseptima.game.graphics.particles.ParticleBankLoader
import org.galdedor.skyseptima.game.resources.assets.ParticleAsset
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle
import org.galdedor.skyseptima.game.utils.seamlessBackground
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class GraphicsTest {
    /**
     * Reads one RGBA pixel at GL coordinates (origin at the bottom left) from the bound
     * framebuffer and returns its red byte. The mask turns a signed byte such as -1 into 255.
     */
    private fun red(x: Int, y: Int): Int {
        val pixel = BufferUtils.newByteBuffer(4)
        Gdx.gl.glReadPixels(x, y, 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixel)
        return pixel.get(0).toInt() and 0xff
    }

    /**
     * glGetIntegerv can write several values, so the buffer holds 16 and only the first 4 are
     * kept. For the viewport these are x, y, width and height; for a binding only the first one
     * matters.
     */
    private fun ints(name: Int) = BufferUtils.newIntBuffer(16).also { Gdx.gl.glGetIntegerv(name, it) }.let { b -> List(4) { b[it] } }

    @Test fun `the blur renderer blurs what is drawn between begin and end and keeps it until invalidated`() = GdxHost.onGl {
        // With pedantic off, setting a uniform that the compiled shader lacks does not throw.
        ShaderProgram.pedantic = false
        val assets = MainGame().assetManager
        ShaderAsset.BLUR.load(assets)
        ShaderAsset.TEXTURE_LERP.load(assets)
        assets.finishLoading()
        val (w, h) = Gdx.graphics.width to Gdx.graphics.height
        val white = Texture(Pixmap(1, 1, Pixmap.Format.RGBA8888).apply { setColor(Color.WHITE); fill() })
        val batch = SpriteBatch()
        val blur = BlurRenderer(ShaderAsset.BLUR.toResource(assets), ShaderAsset.TEXTURE_LERP.toResource(assets))
        // White over the top half of its grey clear; returns the red of the column in the middle
        // at the top, 4 px either side of the edge and at the bottom.
        fun frame(intensity: Float): List<Int> {
            blur.intensity = intensity
            // Drawing happens only when begin returns true. The checks below show that once a
            // blurred frame exists, begin returns false and end still yields the same pixels.
            if (blur.begin()) {
                batch.projectionMatrix.setToOrtho2D(0f, 0f, w.toFloat(), h.toFloat())
                batch.begin()
                batch.draw(white, 0f, h / 2f, w.toFloat(), h / 2f)
                batch.end()
            }
            blur.end()
            // The rows sampled are h - 10, h / 2 + 4, h / 2 - 4 and 10. For example, with h = 600
            // these are rows 590, 304, 296 and 10.
            return listOf(h - 10, h / 2 + 4, h / 2 - 4, 10).map { red(w / 2, it) }
        }
        val blurred = frame(1f)
        // When blurred, the top stays white, the two rows beside the edge fall between white and
        // grey, and the bottom keeps the grey clear of 125 to 131.
        assertTrue("$blurred", blurred[0] > 250 && blurred[1] in 140..250 && blurred[2] in 135..245 && blurred[3] in 125..131)
        assertFalse(blur.begin())
        assertEquals(blurred, frame(1f))
        // Intensity 0 gives back the sharp edge without a redraw: white just above it, grey just
        // below it.
        val sharp = frame(0f)
        assertTrue("$sharp", sharp[1] > 250 && sharp[2] in 125..131)
        val mixed = frame(0.5f)
        // At 0.5 the row above the edge is within 3 of the integer mean of sharp and blurred. For
        // example, 255 and 200 give a mean of 227.
        assertTrue("$mixed", Math.abs(mixed[1] - (sharp[1] + blurred[1]) / 2) <= 3)
        // After invalidate, begin asks for a fresh draw again.
        blur.invalidate()
        assertTrue(blur.begin())
        blur.end()
        listOf(blur, batch, white, assets).forEach { it.dispose() }
    }

    @Test fun `frame buffers pushed on the FBO stack pop back to the one below and the viewport before`() = GdxHost.onGl {
        val (a, b) = FrameBuffer(Pixmap.Format.RGBA8888, 64, 64, false) to FrameBuffer(Pixmap.Format.RGBA8888, 32, 32, false)
        // An odd viewport is set here so the check after the last end can show it was restored.
        Gdx.gl.glViewport(5, 6, 100, 50)
        FBOStack.begin(a)
        // Compares the binding followed by the viewport's y, width and height only. The x value is
        // dropped.
        assertEquals(listOf(a.framebufferHandle, 0, 64, 64), listOf(ints(GL20.GL_FRAMEBUFFER_BINDING)[0]) + ints(GL20.GL_VIEWPORT).drop(1))
        // Clears the outer buffer to red, so after the inner buffer is popped its content can be
        // checked.
        Gdx.gl.glClearColor(1f, 0f, 0f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        FBOStack.begin(b)
        assertEquals(listOf(b.framebufferHandle, 0, 32, 32), listOf(ints(GL20.GL_FRAMEBUFFER_BINDING)[0]) + ints(GL20.GL_VIEWPORT).drop(1))
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        // end returns the popped buffer and rebinds the one below with that buffer's size as the
        // viewport. The red clear on the outer buffer is still there at (10, 10).
        assertSame(b, FBOStack.end())
        assertEquals(listOf(a.framebufferHandle, 0, 64, 64), listOf(ints(GL20.GL_FRAMEBUFFER_BINDING)[0]) + ints(GL20.GL_VIEWPORT).drop(1))
        assertEquals(255, red(10, 10))
        assertSame(a, FBOStack.end())
        // Popping the last buffer rebinds the default framebuffer 0 and restores the full viewport
        // that was set before the first begin.
        assertEquals(listOf(0, 5, 6, 100, 50), listOf(ints(GL20.GL_FRAMEBUFFER_BINDING)[0]) + ints(GL20.GL_VIEWPORT))
        // end on an empty stack returns null.
        assertNull(FBOStack.end())
        a.dispose()
        b.dispose()
        // Puts the viewport back to the back buffer's size for whatever runs next.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.backBufferWidth, Gdx.graphics.backBufferHeight)
    }

    @Test fun `the seamless background, parallax and particle bank loaders build what their definitions name`() = GdxHost.onGl {
        ShaderProgram.pedantic = false
        val assets = MainGame().assetManager
        SeamlessBackgroundStyle.MENU.load(assets)
        assets.load(ZONE3_PARALLAX_DEFS.toAssetDescriptor(ZONE3_PARALLAX_ID))
        // Loads a bank of two effects only, under the key "particle".
        assets.load("particle", ParticleBank::class.java, ParticleBankLoader.Parameter(listOf(ParticleAsset.TELEPORT, ParticleAsset.ARMOR2)))
        assets.finishLoading()

        val background = assets.seamlessBackground(SeamlessBackgroundStyle.MENU).style
        // The MENU style gives 2 tiles, animation on and a repeating texture.
        assertEquals(listOf(2, true, Texture.TextureWrap.Repeat), listOf(background.tiles, background.enableAnimation, background.texture.uWrap))
        // The style holds the same shader instance as the VIGNETTE resource in the manager.
        assertSame(ShaderAsset.VIGNETTE.toResource(assets), background.shader)

        // Layers keep the order of the definitions, each with its texture's variants bottom up.
        val parallax = assets.get<Parallax>(ZONE3_PARALLAX_ID)
        for ((i, def) in ZONE3_PARALLAX_DEFS.withIndex()) with(parallax.layers[i]) {
            assertEquals(listOf(i, def.repeatTextureRange, def.velocity), listOf(index, repeatTextureRange, velocity))
            assertEquals(def.texture.toTextureList(assets).reversed(), decals.map { it.textureRegion })
        }

        // A bank of some effects keeps each pool at its effect's ordinal.
        val bank = assets.get<ParticleBank>("particle")
        // The bank has five pool slots. Only the two loaded effects, at ordinals 1 and 4, hold a
        // pool.
        assertEquals(listOf(false, true, false, false, true), bank.pools.map { it != null })
        val emitter = bank.EntityEmitter(1f)
        emitter.emit(ParticleAsset.ARMOR2, 0f, 0f)
        emitter.act(0.1f)
        // Emitting an effect whose pool was not loaded throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { emitter.emit(ParticleAsset.SPARKS, 0f, 0f) }
        assets.dispose()
    }
}
