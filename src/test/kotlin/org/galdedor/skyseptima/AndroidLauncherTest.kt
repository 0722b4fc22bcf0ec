package org.galdedor.skyseptima

import com.badlogic.gdx.backends.android.AndroidGraphics
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import org.galdedor.skyseptima.game.states.calibration.AudioCalibrationState
import org.galdedor.skyseptima.game.states.calibration.InputCalibrationState
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.profiles.ProfileSelectState
import org.galdedor.skyseptima.testing.StandInGL
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer

/** Android, hosted by Robolectric: the manifest, the linked resources and assets, and the GL stand-ins in stubs/. */
@RunWith(RobolectricTestRunner::class)
class AndroidLauncherTest {
    @Test fun `AndroidLauncher runs MainGame, which loads the assets and reaches the main menu`() {
        val launcher = Robolectric.buildActivity(AndroidLauncher::class.java).setup().get()
        // The title comes from the manifest's label; the committed R names the same string.
        assertEquals(launcher.getString(R.string.app_name), launcher.title)
        val game = launcher.applicationListener as MainGame
        val graphics = launcher.graphics as AndroidGraphics
        val stack = CompletableFuture<List<KClass<*>>>().orTimeout(90, TimeUnit.SECONDS)
        // The device's media player, which Robolectric stands in for, is told that every track lasts a minute.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // What the device's GL thread does once the surface is there: create() and resize(), then a frame every 16 ms.
        Thread {
            graphics.onSurfaceCreated(StandInGL.gl10, null)
            graphics.setGL20(StandInGL.gl20)
            graphics.onSurfaceChanged(StandInGL.gl10, 480, 800)
            while (!stack.isDone) {
                graphics.onDrawFrame(StandInGL.gl10)
                if (runCatching { game.stateManager.currentState is AudioCalibrationState }.getOrDefault(false))
                    stack.complete(game.stateManager.watchClassStack().toList())
                Thread.sleep(16)
            }
        }.apply {
            name = "GLThread"
            isDaemon = true
            setUncaughtExceptionHandler { _, t -> stack.completeExceptionally(t) }
        }.start()
        // The save folder is new, so the first-start screens lie over the menu.
        assertEquals(
            listOf(AudioCalibrationState::class, InputCalibrationState::class, ProfileSelectState::class, MainMenuState::class),
            stack.get())
    }
}
