/*
 * Shows a read-only page of the current profile's name and statistics, filled once in onCreate.
 * Each value goes into the text widget with the matching value_ id, and any widget that is not
 * found is skipped. The exit button and exitRequest both return to the previous state through
 * manager.back.
 */
package org.galdedor.skyseptima.game.states.statistics

import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.engine.utils.toStringPercent
import org.galdedor.skyseptima.engine.utils.toStringTime
import org.galdedor.skyseptima.game.states.BaseSimpleStateDataless
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.utils.manaskin

class StatisticState(statePackage: StatePackage) : BaseSimpleStateDataless(statePackage) {
    override val ui = StatisticUi(assetManager.manaskin)

    override fun onCreate() {
        super.onCreate()

        ui.querySingle<Button>("exit!button")?.onClick { manager.back() }

        // The profile may be null; each chain below then yields null, and toString turns that into
        // the text null.
        val profile = profileManager.currentProfile

        ui.querySingle<Text>("value_name")?.text?.set(profile?.name.toString())
        // The progress value is passed to toStringPercent as is, nullable.
        ui.querySingle<Text>("value_campaign_progress")?.text?.set(profile?.statistics?.campaignProgress.toStringPercent())
        ui.querySingle<Text>("value_total_score")?.text?.set(profile?.statistics?.totalScore.toString())
        ui.querySingle<Text>("value_maximum_score")?.text?.set(profile?.statistics?.maxScore.toString())
        ui.querySingle<Text>("value_maximum_combo")?.text?.set(profile?.statistics?.maxCombo.toString())
        ui.querySingle<Text>("value_games_played")?.text?.set(profile?.statistics?.gamesPlayed.toString())
        // Time values go through toStringTime only when statistics exist, via let; the formatted
        // result, or null, is then turned into text by toString.
        ui.querySingle<Text>("value_total_game_time")?.text?.set(profile?.statistics?.let { it.totalGameTime.toStringTime() }.toString())
        ui.querySingle<Text>("value_avg_game_time")?.text?.set(profile?.statistics?.let { it.avgGameTime.toStringTime() }.toString())
        ui.querySingle<Text>("value_total_money")?.text?.set(profile?.statistics?.totalMoney.toString())
        ui.querySingle<Text>("value_money_spent")?.text?.set(profile?.statistics?.moneySpent.toString())
        ui.querySingle<Text>("value_shields_restored")?.text?.set(profile?.statistics?.shieldsRestored.toString())
        ui.querySingle<Text>("value_total_kills")?.text?.set(profile?.statistics?.totalKills.toString())
        ui.querySingle<Text>("value_total_tambourine_time")?.text?.set(profile?.statistics?.let { it.totalTambourineTime.toStringTime() }.toString())
        ui.querySingle<Text>("value_lyre_teleport_distance")?.text?.set(profile?.statistics?.lyreTeleportDistance.toString())
        ui.querySingle<Text>("value_total_lute_actions")?.text?.set(profile?.statistics?.totalLuteActions.toString())
    }

    /**
     * Nothing is written back here; this page only reads the profile.
     */
    override fun exitRequest() {
        manager.back()
    }
}
