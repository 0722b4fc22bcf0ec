/*
 * Starts the real game through GameDriver and walks the main menu as a player would, by taps and
 * key events. The first test deletes the settings so both calibrations come first, skips each with
 * ESCAPE, then checks the menu music, the three sub-screens and exit. The second runs play under
 * three profile and config files and checks which state follows. The driver is kept in a field so
 * @After stops the game even when a test fails.
 */
package org.galdedor.skyseptima.game.states.mainMenu

import com.badlogic.gdx.Input
import java.io.File
import kotlin.reflect.KClass
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.states.SimpleState
import org.galdedor.skyseptima.game.states.calibration.AudioCalibrationState
import org.galdedor.skyseptima.game.states.calibration.InputCalibrationState
import org.galdedor.skyseptima.game.states.comix.ComixState
import org.galdedor.skyseptima.game.states.editor.EditorState
import org.galdedor.skyseptima.game.states.profiles.ProfileSelectState
import org.galdedor.skyseptima.game.states.settings.SettingsState
import org.galdedor.skyseptima.game.states.statistics.StatisticState
import org.galdedor.skyseptima.game.states.tutorial.TutorialState
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class MainMenuStateTest {
    private var driver: GameDriver? = null

    @After fun stop() { driver?.stop() }

    private fun menu(): GameDriver = GameDriver().startAtMenu().also { driver = it }

    @Test fun `after the first-start calibrations the menu plays its music and opens settings, profiles, statistics, and exit quits`() {
        GameDriver.resetSave()
        // Without settings.json the game opens the audio and then the input calibration before the
        // menu.
        File("save/settings.json").delete()
        val d = GameDriver().start().also { driver = it }
        d.awaitState(AudioCalibrationState::class)
        d.key(Input.Keys.ESCAPE)
        d.awaitState(InputCalibrationState::class)
        d.key(Input.Keys.ESCAPE)
        d.awaitState(MainMenuState::class)
        // Both menu tracks must sit at full volume once the menu is reached.
        assertEquals(listOf(1f, 1f), d.onGl { listOf(MusicAsset.MENU_INTRO, MusicAsset.MENU).map { d.game.stateManager.mixer.music(it).volume } })

        // SHIFT_LEFT skips the menu's intro animation, as startAtMenu does, before any button is
        // tapped.
        d.key(Input.Keys.SHIFT_LEFT)
        listOf("settings!button" to SettingsState::class, "profiles!button" to ProfileSelectState::class, "info" to StatisticState::class).forEach { (button, state) ->
            d.tap(button)
            d.awaitState(state)
            d.key(Input.Keys.ESCAPE)
            d.awaitState(MainMenuState::class)
        }
        // The exit count is read before the tap, so only a rise of exactly one after it passes.
        val exits = GdxHost.exits
        d.tap("exit!button")
        GdxHost.await("the exit") { GdxHost.exits == exits + 1 }
    }

    @Test fun `play goes to the comic, the tutorial or the editor by the profile and the config`() {
        // Each row gives a profile, a config and the state play must open: a bare profile gets the
        // comic, comix false the tutorial, and comix and tutorial false with editor true in the
        // config the editor.
        listOf<Triple<String, String, KClass<out SimpleState<*>>>>(
            Triple("""{"name":"A"}""", "{}", ComixState::class),
            Triple("""{"name":"A","comix":false}""", "{}", TutorialState::class),
            Triple("""{"name":"A","comix":false,"tutorial":false}""", """{"editor":true}""", EditorState::class),
        ).forEach { (profile, config, state) ->
            GameDriver.resetSave()
            File("save/save0.save").writeText(profile)
            File("save/config.json").writeText(config)
            val d = menu()
            d.tap("play!button")
            // Up to 60 seconds is allowed for the state after play.
            d.awaitState(state, 60.0)
        }
    }
}
