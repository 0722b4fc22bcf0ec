/*
 * Drives the profile screen, reached from the menu or from a first start with no current profile,
 * and checks play, delete and create through the save folder they write: one saveN.save per slot
 * and last.txt naming the current slot. current reads the name of the profile manager's current
 * profile on the GL thread, null when there is none. Each test resets the save first and stops its
 * driver in @After.
 */
package org.galdedor.skyseptima.game.states.profiles

import com.badlogic.gdx.Input
import java.io.File
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.ui.widget.IconButton
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProfileSelectStateTest {
    private var driver: GameDriver? = null

    @After fun stop() { driver?.stop() }

    private fun GameDriver.current() = onGl { game.stateManager.profileManager.currentProfile?.name }

    private fun profiles(): GameDriver = GameDriver().startAtMenu().also {
        driver = it
        it.tap("profiles!button")
        it.awaitState(ProfileSelectState::class)
    }

    @Test fun `a slot played becomes current and named in last txt, and the screen closes only once a profile is current`() {
        GameDriver.resetSave()
        File("save/save1.save").writeText("""{"name":"Ann"}""")
        // "null" in last.txt leaves no profile current, so ESCAPE must not close the screen.
        File("save/last.txt").writeText("null")
        val d = profiles()
        d.key(Input.Keys.ESCAPE)
        // Waits half a second after ESCAPE, then confirms the screen is still on top with a short
        // timeout; its exit node stays GONE while no profile is current.
        GdxHost.wait(0.5)
        d.awaitState(ProfileSelectState::class, 0.1)
        assertEquals(Visibility.GONE, d.node<Node>("exit").visibility())

        d.tap("profile-1.play")
        d.awaitState(MainMenuState::class)
        assertEquals("Ann", d.current())
        // Playing slot 1 writes "1" to last.txt and returns to the menu.
        assertEquals("1", File("save/last.txt").readText())
        d.tap("profiles!button")
        d.awaitState(ProfileSelectState::class)
        val play = d.node<IconButton>("profile-1.play")
        // The play button of the current slot is disabled.
        GdxHost.await("slot 1 current") { play.isDisabled() }
        d.tap("exit")
        d.awaitState(MainMenuState::class)
    }

    @Test fun `deleting a slot removes its save and the current profile`() {
        GameDriver.resetSave()
        val d = profiles()
        // Slot 0 is the current one in resetSave's save: deleting it shows the warning, removes
        // save0.save, clears the current profile and shows that slot's create button.
        d.tap("profile-0.delete")
        val warning = d.node<Node>("warning")
        GdxHost.await("the warning") { warning.visibility() == Visibility.VISIBLE }
        assertFalse(File("save/save0.save").exists())
        assertEquals(null, d.current())
        assertEquals(Visibility.VISIBLE, d.node<Node>("profile-0.create").visibility())
    }

    @Test fun `a profile is created from a typed name, and an empty name is refused`() {
        GameDriver.resetSave()
        // With save0.save gone the game starts at profile select instead of the menu.
        File("save/save0.save").delete()
        val d = GameDriver().start().also { driver = it }
        d.awaitState(ProfileSelectState::class)
        d.tap("profile-2.create")
        d.awaitState(CreateProfileState::class)
        // Tapping create with an empty name keeps CreateProfileState on top, its button disabled.
        d.tap("create")
        GdxHost.wait(0.5)
        d.awaitState(CreateProfileState::class, 0.1)
        assertTrue(d.node<Button>("create").isDisabled())

        d.tap("name")
        // " Zoe " is saved to slot 2 as "Zoe", last.txt becomes "2", and the menu is then the only
        // state on the stack.
        d.type(" Zoe ")
        d.tap("create")
        d.awaitState(MainMenuState::class)
        assertEquals(listOf(MainMenuState::class), d.onGl { d.game.stateManager.watchClassStack().toList() })
        assertEquals("Zoe", d.current())
        assertEquals("2", File("save/last.txt").readText())
        assertTrue(File("save/save2.save").readText().startsWith("""{"name":"Zoe","""))
    }
}
