/*
 * Plays the intro and outro comics through the running game and checks pause, exit, skip and
 * tap-through against the state stack and save0.save. start writes a profile before the game boots
 * and waits for the main menu, so every test begins from a known save. saved() rereads the file on
 * each call, so assertions see what the game wrote last. tapThrough counts the taps until
 * ComixState is gone, and the tests compare that count with the total screens of the comic's acts.
 */
package org.galdedor.skyseptima.game.states.comix

import com.badlogic.gdx.Input
import java.io.File
import org.galdedor.skyseptima.game.ecs.components.InformationComponent
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.states.credits.CreditsState
import org.galdedor.skyseptima.game.states.levelClear.LevelClearState
import org.galdedor.skyseptima.game.states.loading.LoadingState
import org.galdedor.skyseptima.game.states.loading.NextWithData
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.tutorial.TutorialState
import org.galdedor.skyseptima.game.states.upgrade.UpgradeState
import org.galdedor.skyseptima.testing.GameDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ComixStateTest {
    private var driver: GameDriver? = null

    @After fun stop() { driver?.stop() }

    private fun start(profile: String): GameDriver {
        GameDriver.resetSave()
        File(GameDriver.save, "save0.save").writeText(profile)
        // Waiting for the menu before returning keeps the first tap from landing on a loading
        // screen.
        return GameDriver().start().also { driver = it; it.awaitState(MainMenuState::class) }
    }

    private fun saved() = File(GameDriver.save, "save0.save").readText()

    /**
     * The cast throws if any state other than ComixState is current.
     */
    private val GameDriver.paused get() = onGl { (state as ComixState).isPaused }

    /** Taps the comic until it leaves; gives the number of taps. */
    private fun GameDriver.tapThrough(): Int {
        var taps = 0
        // The cap of 200 ends the loop when the comic never leaves, so the count assertion then
        // fails instead of the test hanging.
        while (onGl { state is ComixState } && taps < 200) { tapAt(300, 700); taps++ }
        return taps
    }

    @Test fun `the intro pauses, advances a screen a tap, then marks the comic seen and goes on to the tutorial`() {
        val d = start("""{"name":"Tester"}""")
        d.tap("play!button")
        // The long timeout covers loading the comic's assets.
        d.awaitState(ComixState::class, 60.0)
        d.tap("menu")
        assertTrue(d.paused)
        d.tap("resume")
        assertFalse(d.paused)
        d.key(Input.Keys.ESCAPE)
        d.key(Input.Keys.ESCAPE)
        assertTrue(d.paused)
        d.tap("resume")
        // One tap per screen is expected: acts of 3 and 4 screens must take exactly 7 taps. The
        // comic is built on the GL thread because it reads from the asset manager.
        assertEquals(d.onGl { IntroComix(d.game.assetManager).acts.sumOf { it.screens.size } }, d.tapThrough())
        d.awaitState(TutorialState::class, 60.0)
        // The tutorial is pushed over LoadingState, not over the menu.
        assertEquals(listOf(TutorialState::class, LoadingState::class), d.onGl { d.game.stateManager.watchClassStack().toList() })
        // The save records a seen comic as "comix":false.
        assertTrue(saved().contains("\"comix\":false"))
    }

    @Test fun `exit leaves the intro unseen, skip marks it seen and goes to the shop past the tutorial`() {
        // With the tutorial already done, a skipped intro must lead straight to the shop.
        val d = start("""{"name":"Tester","tutorial":false}""")
        d.tap("play!button")
        d.awaitState(ComixState::class, 60.0)
        d.tap("menu")
        d.tap("exit")
        d.awaitState(MainMenuState::class)
        // Exiting through the pause menu must leave the flag unwritten, so the next Play shows the
        // intro again.
        assertFalse(saved().contains("\"comix\":false"))
        d.tap("play!button")
        d.awaitState(ComixState::class, 60.0)
        // Escape opens the pause menu that holds the skip button.
        d.key(Input.Keys.ESCAPE)
        d.tap("skip")
        d.awaitState(UpgradeState::class, 60.0)
        assertTrue(saved().contains("\"comix\":false"))
    }

    @Test fun `clearing space on an unfinished profile plays the outro, then the credits mark it complete`() {
        // The profile sits in space with the intro already seen, so clearing the zone can only
        // lead to the outro.
        val d = start("""{"name":"Tester","zone":"space","tutorial":false,"comix":false}""")
        d.onGl {
            // The level itself is skipped: LoadingState loads the space zone and then opens
            // LevelClearState with an empty InformationComponent.
            d.game.stateManager.replaceBy(LoadingState::class, NextWithData(Zone.space.toLoadingContainer(),
                LevelClearState::class, LevelClearState.Data(InformationComponent())))
        }
        d.awaitState(LevelClearState::class, 60.0)
        d.tap("continue")
        d.awaitState(ComixState::class, 60.0)
        assertEquals(d.onGl { OutroComix(d.game.assetManager).acts.sumOf { it.screens.size } }, d.tapThrough())
        d.awaitState(CreditsState::class)
        // The credits, not the outro, mark the profile complete.
        assertTrue(saved().contains("\"complete\":true"))
        d.tap("back")
        d.awaitState(MainMenuState::class)
    }
}
