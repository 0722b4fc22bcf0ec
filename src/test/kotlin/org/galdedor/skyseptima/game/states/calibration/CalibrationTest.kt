/*
 * Drives the two calibration screens with real taps and checks the beat offset that gets saved.
 * Each tap lands in the middle of the screen while the calibration's music plays. The track's raw
 * beat offset is read just before each tap, and the mean of those readings must equal
 * savedOffset(). The audio screen opens by itself from an unsettled save, and the input screen is
 * reached from the beat-offset overview through openBeatOffset.
 */
package org.galdedor.skyseptima.game.states.calibration

import com.badlogic.gdx.Gdx
import java.io.File
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.resources.music.Dj
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.offset.BeatOffsetState
import org.galdedor.skyseptima.game.states.offset.openBeatOffset
import org.galdedor.skyseptima.game.states.offset.savedOffset
import org.galdedor.skyseptima.game.states.offset.stack
import org.galdedor.skyseptima.game.states.settings.SettingsState
import org.galdedor.skyseptima.game.ui.widget.RhythmDisplay
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CalibrationTest {
    /**
     * Nullable so that stop() does nothing when a test fails before a driver was started.
     */
    private var driver: GameDriver? = null

    @After fun stop() { driver?.stop() }

    /** Taps the middle of the screen [count] times, a little apart; gives the track's beat offset at each tap. */
    private fun GameDriver.tapBeats(dj: Dj, count: Int) = List(count) {
        // The pause spreads the taps over the track, so the readings differ from one another,
        // which the first test asserts.
        GdxHost.wait(0.15)
        // Read first: the last tap stops the track. Nothing moves it within one frame.
        onGl { dj.track.rawBeatOffset().also { Gdx.input.inputProcessor.run { touchDown(300, 500, 0, 0); touchUp(300, 500, 0, 0) } } }
    }

    @Test fun `on a first start the audio calibration stores the mean of 15 taps on the music, then the input one follows`() {
        GameDriver.resetSave(settled = false)
        val d = GameDriver().start().also { driver = it }
        val state = d.awaitState(AudioCalibrationState::class)
        // The state keeps its Dj private, so reflection fetches the same instance whose track the
        // readings come from.
        val dj = AudioCalibrationState::class.java.getDeclaredField("dj").apply { isAccessible = true }.get(state) as Dj
        d.tap("adjust")
        // Fourteen taps stay one short of the fifteen the audio calibration takes, so the state
        // must not have changed and settings.json must not exist yet.
        val offsets = d.tapBeats(dj, 14)
        assertTrue(d.state is AudioCalibrationState)
        assertFalse(File(GameDriver.save, "settings.json").exists())
        val last = d.tapBeats(dj, 1)
        d.awaitState(InputCalibrationState::class)
        assertTrue(offsets.toSet().size > 1) // the music moves the beat
        // The stored value is the plain mean of all fifteen readings, within 1e-5.
        assertEquals((offsets + last).average().toFloat(), savedOffset().audio, 1e-5f)
    }

    @Test fun `an input recalibration stores the mean of 10 taps on the silent track and its exit returns to the overview`() {
        val d = openBeatOffset().also { driver = it }
        d.tap("input_auto")
        d.awaitState(InputCalibrationState::class)
        // The input screen's Dj is read from its rhythm display, and the !! fails the test if that
        // display has none.
        val dj = d.node<RhythmDisplay>("rhythm").dj!!
        d.tap("adjust")
        val offsets = d.tapBeats(dj, 10)
        val mean = offsets.average().toFloat()
        assertEquals(mean, savedOffset().input, 1e-5f)
        assertTrue(d.state is InputCalibrationState)
        d.tap("exit")
        d.awaitState(BeatOffsetState::class)
        // Exit pops the input screen alone, leaving the overview on top with the settings and the
        // main menu still under it.
        assertEquals(listOf(BeatOffsetState::class, SettingsState::class, MainMenuState::class), d.stack())
        val label = d.node<Text>("input_delay").text
        // The label shows the mean with three decimals (0.04217 reads "0.042") and may only change
        // on a later frame, hence the await.
        GdxHost.await("the new delay shown") { label.get() == "%.3f".format(mean) }
    }
}
