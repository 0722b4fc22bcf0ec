/*
 * Writes a profile with known statistics, opens the statistics screen from the menu's info box and
 * compares the text of every value node with what is expected. Times are shown as hh:mm:ss: 3725 s
 * is 01:02:05, the average over 4 games, 931.25 s, is 00:15:31, and 61 s is 00:01:01; progress
 * 0.25 is shown as 25%.
 */
package org.galdedor.skyseptima.game.states.statistics

import com.badlogic.gdx.Input
import java.io.File
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.testing.GameDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class StatisticStateTest {
    private var driver: GameDriver? = null

    @After fun stop() { driver?.stop() }

    @Test fun `the info box opens the current profile's statistics`() {
        GameDriver.resetSave()
        // trimMargin strips each continuation line's leading "|", leaving one JSON object over
        // three lines.
        File("save/save0.save").writeText("""{"name":"Tester","statistics":{"campaignProgress":0.25,"totalScore":1200,"maxScore":700,
            |"maxCombo":31,"gamesPlayed":4,"totalGameTime":3725.0,"totalMoney":90,"moneySpent":40,"shieldsRestored":2,"totalKills":12,
            |"totalTambourineTime":61.0,"lyreTeleportDistance":7.5,"totalLuteActions":88}}""".trimMargin())
        val d = GameDriver().startAtMenu().also { driver = it }
        d.tap("info")
        d.awaitState(StatisticState::class)
        val shown = listOf("name", "campaign_progress", "total_score", "maximum_score", "maximum_combo", "games_played", "total_game_time",
            "avg_game_time", "total_money", "money_spent", "shields_restored", "total_kills", "total_tambourine_time",
            "lyre_teleport_distance", "total_lute_actions").map { d.node<Text>("value_$it").text() }
        assertEquals(listOf("Tester", "25%", "1200", "700", "31", "4", "01:02:05", "00:15:31", "90", "40", "2", "12", "00:01:01", "7.5", "88"), shown)
        d.tap("exit!button")
        d.awaitState(MainMenuState::class)
    }
}
