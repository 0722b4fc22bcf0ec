/*
 * Opens the settings from the main menu and from the in-game pause menu. The first test taps both
 * sliders, the control list's arrow and the beat-visual check, then checks that the mixer takes
 * the volumes at once and that settings.json holds every choice after exit. The second checks that
 * the pause route hides all rows but the audio ones. The drawn state of the check is sampled by
 * rendering one frame and reading the pixel at its middle with glReadPixels.
 */
package org.galdedor.skyseptima.game.states.settings

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.utils.BufferUtils
import java.io.File
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.widget.Check
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.states.game.GameState
import org.galdedor.skyseptima.game.states.gameMenu.GameMenuState
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.upgrade.UpgradeState
import org.galdedor.skyseptima.game.ui.widget.CompactList
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class SettingsStateTest {
    private var driver: GameDriver? = null

    @After fun stop() { driver?.stop() }

    private fun menu(): GameDriver = GameDriver().startAtMenu().also { driver = it }

    @Test fun `the sliders change the volumes at once, and on exit the settings file holds every choice`() {
        GameDriver.resetSave()
        // Both volumes start at 0.2, so a tap at each slider's middle, expected to give 0.5, shows
        // as a change.
        File("save/settings.json").writeText("""{"soundVolume":0.2,"musicVolume":0.2,"offset":{"input":0.0,"audio":0.0},"isClassicControl":true,"isBeatVisual":true,"language":"ENG"}""")
        val d = menu()
        d.tap("settings!button")
        d.awaitState(SettingsState::class)
        d.tap("music_volume!slider")
        d.tap("sound_volume!slider")
        val mixer = d.game.stateManager.mixer
        // Each value is rounded to one decimal, e.g. 0.49 → round(4.9) = 5 → 0.5, so a tap a
        // little off the middle still passes.
        assertEquals(listOf(0.5f, 0.5f, 0.5f), d.onGl { listOf(mixer.musicVolume, mixer.music(MusicAsset.MENU).globalVolume, mixer.soundVolume) }
            .map { Math.round(it * 10) / 10f })
        val control = d.node<CompactList<*>>("control")
        // The last child of the control list's parent group is the next arrow; one tap turns
        // classic control off, saved as isClassicControl false.
        d.tap(d.onGl { control.parent as Group }.let { it.nodeAt(it.size - 1) }) // the next arrow
        // A state set from code after the check was drawn shows on the next frame.
        val check = d.node<Check>("beat-visual")
        val at = d.screenOf(check)
        fun shown() = d.onGl {
            d.game.render()
            // glReadPixels counts y from the bottom, so the y-down point is flipped with height -
            // y; the four RGBA bytes are read as one int.
            BufferUtils.newByteBuffer(4).also { Gdx.gl.glReadPixels(at.x.toInt(), Gdx.graphics.height - at.y.toInt(), 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, it) }.getInt(0)
        }
        val checked = shown()
        // Unchecking from code must change the drawn pixel; the check is then set back to true so
        // the tap turns it off, as saved.
        d.onGl { check.isChecked.set(false) }
        assertNotEquals(checked, shown())
        d.onGl { check.isChecked.set(true) }
        d.tap("beat-visual")

        d.tap("exit!button")
        d.awaitState(MainMenuState::class)
        val saved = File("save/settings.json").readText()
        listOf("\"soundVolume\":0.5", "\"musicVolume\":0.5", "\"isClassicControl\":false", "\"isBeatVisual\":false", "\"language\":\"ENG\"")
            .forEach { assert(saved.contains(it)) { saved } }
    }

    @Test fun `the pause menu opens the minimal form, with the audio rows only`() {
        GameDriver.resetSave()
        File("save/save0.save").writeText("""{"name":"Tester","comix":false,"tutorial":false}""")
        val d = menu()
        d.tap("play!button")
        // With comix and tutorial off, play leads to UpgradeState first and its own play button to
        // GameState; up to 60 s is allowed for each.
        d.awaitState(UpgradeState::class, 60.0)
        d.tap("play!button")
        d.awaitState(GameState::class, 60.0)
        d.key(Input.Keys.ESCAPE)
        d.awaitState(GameMenuState::class)
        d.tap("settings")
        d.awaitState(SettingsState::class)
        // From the pause menu the beat-offset, game-group and game-title rows are GONE, while the
        // music slider and beat-visual stay VISIBLE.
        assertEquals(listOf(Visibility.GONE, Visibility.GONE, Visibility.GONE, Visibility.VISIBLE, Visibility.VISIBLE),
            listOf("beat-offset", "game-group", "game-title", "music_volume!slider", "beat-visual").map { d.node<Node>(it).visibility() })
        d.key(Input.Keys.ESCAPE)
        d.awaitState(GameMenuState::class)
    }
}
