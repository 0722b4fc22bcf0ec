/*
 * Reaches the beat offset screen from the menu through settings with chosen input and audio
 * offsets, then checks its overview, the return from auto calibration and the manual entry of an
 * offset. openBeatOffset patches the settled settings.json before start, savedOffset reads the
 * file back with the game's own serializer, and stack lists the state classes top first. Texts and
 * the save button's state are polled inside GdxHost.await, since the UI shows changes over later
 * frames.
 */
package org.galdedor.skyseptima.game.states.offset

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import java.io.File
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.EditText
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.resources.data.settings.BeatOffset
import org.galdedor.skyseptima.game.resources.data.settings.SettingsFile
import org.galdedor.skyseptima.game.states.calibration.AudioCalibrationState
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.settings.SettingsState
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A settled save with these offsets, the game started, and settings → offset tapped from the menu. */
internal fun openBeatOffset(input: String = "0.0", audio: String = "0.0"): GameDriver {
    GameDriver.resetSave()
    // The match relies on resetSave's exact text, so both offsets change in one replace: input
    // 0.05 and audio -0.125 give "input":0.05,"audio":-0.125.
    File(GameDriver.save, "settings.json").run { writeText(readText().replace("\"input\":0.0,\"audio\":0.0", "\"input\":$input,\"audio\":$audio")) }
    val d = GameDriver().startAtMenu()
    d.tap("settings!button")
    d.awaitState(SettingsState::class)
    d.tap("offset!button")
    d.awaitState(BeatOffsetState::class)
    return d
}

internal fun savedOffset(): BeatOffset =
    SettingsFile.JSON.decodeFromString(SettingsFile.serializer(), File(GameDriver.save, "settings.json").readText()).offset

/**
 * Returns the state classes top first, e.g. BeatOffsetState, SettingsState, MainMenuState.
 */
internal fun GameDriver.stack() = onGl { game.stateManager.watchClassStack().toList() }

class BeatOffsetTest {
    private var driver: GameDriver? = null

    @After fun stop() { driver?.stop() }

    @Test fun `the overview shows both offsets, an auto calibration returns to it and back goes to the settings`() {
        val d = openBeatOffset(input = "0.05", audio = "-0.125").also { driver = it }
        val input = d.node<Text>("input_delay").text
        val audio = d.node<Text>("audio_delay").text
        // Offsets are shown with three decimals: 0.05 reads 0.050.
        GdxHost.await("both delays shown") { input.get() == "0.050" && audio.get() == "-0.125" }
        d.tap("audio_auto")
        d.awaitState(AudioCalibrationState::class)
        d.tap("exit")
        d.awaitState(BeatOffsetState::class)
        // Leaving the calibration returns to the same stack as before, offset over settings over
        // menu.
        assertEquals(listOf(BeatOffsetState::class, SettingsState::class, MainMenuState::class), d.stack())
        d.tap("exit")
        d.awaitState(SettingsState::class)
    }

    @Test fun `a typed offset is saved only once the field takes it`() {
        val d = openBeatOffset(input = "0.05").also { driver = it }
        d.tap("input_manual")
        d.awaitState(OffsetChangeState::class)
        val field = d.node<EditText>("offset").text
        val save = d.node<Button>("save").isDisabled
        assertEquals("0.050", d.onGl { field.get() })
        d.tap("offset")
        // Five backspaces clear "0.050", then "1." is typed: the field holds it, but save stays
        // disabled.
        d.type("\b\b\b\b\b1.")
        GdxHost.await("save disabled for \"1.\"") { field.get() == "1." && save.get() }
        d.tap("save")
        // A tap on the disabled save keeps OffsetChangeState on top and leaves 0.05 in the file.
        assertTrue(d.state is OffsetChangeState)
        assertEquals(0.05f, savedOffset().input)
        // Adding "5" makes "1.5", which enables save: saving stores 1.5 and the overview then
        // shows 1.500.
        d.type("5")
        GdxHost.await("save enabled for \"1.5\"") { !save.get() }
        d.tap("save")
        d.awaitState(BeatOffsetState::class)
        assertEquals(1.5f, savedOffset().input)
        val input = d.node<Text>("input_delay").text
        GdxHost.await("the new delay shown") { input.get() == "1.500" }
    }
}
