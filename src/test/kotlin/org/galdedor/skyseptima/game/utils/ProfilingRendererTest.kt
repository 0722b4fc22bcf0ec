/*
 * Starts the game with profiling and logFps set in config.json and checks that the profiler
 * overlay is drawn over the main menu. It renders one frame, reads the top-left 200×20 pixels and
 * requires a red value above 240 somewhere in them. The config file is deleted after the test, so
 * later tests start without it.
 */
package org.galdedor.skyseptima.game.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.utils.BufferUtils
import java.io.File
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test

class ProfilingRendererTest {
    private val driver = GameDriver()

    @After fun stop() {
        driver.stop()
        File(GameDriver.save, "config.json").delete()
    }

    @Test fun `a profiling config draws the profiler over the screens`() {
        GameDriver.resetSave()
        File(GameDriver.save, "config.json").writeText("""{"profiling":true,"logFps":true}""")
        driver.start().awaitState(MainMenuState::class)
        GdxHost.wait(0.5)
        // The overlay's first line is white text at the top left, over the menu's dark background.
        val brightest = driver.onGl {
            driver.game.render()
            val pixels = BufferUtils.newByteBuffer(200 * 20 * 4)
            // glReadPixels counts y from the bottom, so height - 20 starts the block at the top 20
            // rows.
            Gdx.gl.glReadPixels(0, Gdx.graphics.height - 20, 200, 20, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels)
            (0 until 200 * 20).maxOf { pixels.get(it * 4).toInt() and 0xff }
        }
        assertTrue("$brightest", brightest > 240)
    }
}
