/*
 * Loads GameConfig through a fresh AssetManager with GameConfigLoader, as at game start, and
 * checks both directions. With no save folder the load gives the defaults and writes a file
 * holding every flag; a partial file gives its own flags and the defaults for all it leaves out.
 * Each load disposes its manager, so the two loads share nothing.
 */
package org.galdedor.skyseptima.game.states.game.config

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver
import java.io.File
import org.galdedor.skyseptima.game.utils.config
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.Assert.assertEquals
import org.junit.Test

class GameConfigLoaderTest {
    /** Loads the config as MainGame does at its start. */
    private fun load() = AssetManager().run {
        // LocalFileHandleResolver resolves FILE_PATH against the working directory, the same place
        // the test reads and writes.
        setLoader(GameConfig::class.java, GameConfigLoader(LocalFileHandleResolver()))
        load(GameConfig.FILE_PATH, GameConfig::class.java)
        finishLoading()
        config.also { dispose() }
    }

    @Test fun `a missing config is written with the defaults, and its flags read back`() = GdxHost.onGl {
        // settled = false deletes the save folder and writes nothing, so no config exists.
        GameDriver.resetSave(settled = false)
        assertEquals(GameConfig(), load())
        assertEquals("""{"playerCollision":true,"debug":false,"generateLevel":true,"editor":false,"profiling":false,""" +
            """"logFps":false,"logDebug":false,"renderUi":true,"bossFirst":false}""", File(GameConfig.FILE_PATH).readText())

        File(GameConfig.FILE_PATH).writeText("""{"playerCollision":false,"editor":true,"logFps":true}""")
        assertEquals(GameConfig(playerCollision = false, editor = true, logFps = true), load())
    }
}
