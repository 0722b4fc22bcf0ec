/*
 * Checks that reaching the credits marks a profile complete and that this opens the zone choice in
 * the main menu. The test writes a profile that has finished space, replaces the menu with
 * CreditsState directly, then returns to the menu. There it steps the zone list to the next zone
 * and starts a run, and the save must show the new zone and a reset statistic.
 */
package org.galdedor.skyseptima.game.states.credits

import java.io.File
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.upgrade.UpgradeState
import org.galdedor.skyseptima.game.ui.widget.CompactList
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CreditsStateTest {
    private var driver: GameDriver? = null

    @After fun stop() { driver?.stop() }

    @Test fun `the credits mark the profile complete, which opens the zone choice in the menu`() {
        GameDriver.resetSave()
        File("save/save0.save").writeText("""{"name":"Tester","zone":"space","comix":false,"tutorial":false,"statistics":{"topGameOverPosition":"3.0,40.0"}}""")
        val d = GameDriver().start().also { driver = it }
        d.awaitState(MainMenuState::class)
        // Before completion the menu hides the zone group entirely.
        assertEquals(Visibility.GONE, d.node<Node>("group_zone").visibility())
        d.onGl { d.game.stateManager.replaceBy(CreditsState::class, Unit) } // as the outro comic ends
        d.awaitState(CreditsState::class)
        // The completion flag is written as the last key of the profile object.
        assertTrue(File("save/save0.save").readText().endsWith("\"complete\":true}"))

        d.tap("back")
        d.awaitState(MainMenuState::class)
        val group = d.node<Node>("group_zone")
        // Visibility can change over several frames, so it is polled.
        GdxHost.await("the zone choice") { group.visibility() == Visibility.VISIBLE }
        val zones = d.node<CompactList<*>>("zone_select")
        // The list's next arrow is taken as the last child of the group that holds the list. The
        // group is read on the GL thread.
        d.tap(d.onGl { zones.parent as Group }.let { it.nodeAt(it.size - 1) }) // the next arrow
        d.tap("play!button")
        d.awaitState(UpgradeState::class, 60.0)
        val saved = File("save/save0.save").readText()
        // Starting in another zone reset topGameOverPosition from "3.0,40.0" to "0.0,0.0". The
        // save text is the failure message.
        assertTrue(saved, saved.contains("\"topGameOverPosition\":\"0.0,0.0\"},") && saved.contains("\"zone\":\"clouds\""))
    }
}
