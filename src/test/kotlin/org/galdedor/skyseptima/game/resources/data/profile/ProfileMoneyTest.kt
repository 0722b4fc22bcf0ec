/*
 * Drives the running game through GameDriver from a save holding 5000 money. It goes from the main
 * menu to the upgrade shop, buys armor, and checks that the money shown and the money saved agree
 * on the way back to the menu. saved loads the save file again on the GL thread each time, so
 * comparisons are made against what was written. The driver is kept in a nullable field, so if
 * start throws the After hook has nothing to stop.
 */
package org.galdedor.skyseptima.game.resources.data.profile

import com.badlogic.gdx.Input
import java.io.File
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.upgrade.UpgradeReviewState
import org.galdedor.skyseptima.game.states.upgrade.UpgradeState
import org.galdedor.skyseptima.game.ui.widget.ProfileInfoBox
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProfileMoneyTest {
    private var driver: GameDriver? = null

    @After fun stop() { driver?.stop() }

    private fun saved() = ProfileManager().apply { GdxHost.onGl { load() } }.at(0)!!

    @Test fun `money shows in the menu and the shop, and what a purchase spends is written back`() {
        GameDriver.resetSave()
        File("save/save0.save").writeText("""{"name":"Tester","money":5000,"comix":false,"tutorial":false}""")
        val d = GameDriver().start().also { driver = it }
        d.awaitState(MainMenuState::class)
        val info = d.node<ProfileInfoBox>("info")
        GdxHost.await("5000 in the menu") { info.money() == 5000 }
        d.key(Input.Keys.SHIFT_LEFT) // skips the menu's intro
        d.tap("play!button")

        d.awaitState(UpgradeState::class, 60.0)
        val shopMoney = d.node<Text>("money")
        GdxHost.await("5000 in the shop") { shopMoney.text() == "5000" }
        d.tap("armor")
        d.awaitState(UpgradeReviewState::class)
        val shown = d.node<Text>("money")
        d.tap("buy")
        // Waits until the shown amount moves off 5000, then reads what is left after the purchase.
        GdxHost.await("the price paid") { shown.text() != "5000" }
        val left = d.onGl { shown.text() }.toInt()
        assertTrue(left < 5000)
        assertEquals(left, saved().money)

        d.key(Input.Keys.BACK)
        d.awaitState(UpgradeState::class)
        d.key(Input.Keys.BACK)
        d.awaitState(MainMenuState::class)
        // Back in the menu, moneySpent equals the price paid. For example, 4200 left means 800
        // spent.
        assertEquals(5000 - left, saved().statistics.moneySpent)
        val menuInfo = d.node<ProfileInfoBox>("info")
        GdxHost.await("$left in the menu") { menuInfo.money() == left }
    }
}
