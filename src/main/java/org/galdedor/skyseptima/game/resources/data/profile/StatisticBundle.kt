/*
 * Holds a player profile's cumulative counters and totals as mutable fields that
 * kotlinx.serialization stores, while the average game time has no backing field and is derived on
 * each read.
 */
package org.galdedor.skyseptima.game.resources.data.profile

import com.badlogic.gdx.math.Vector2
import kotlinx.serialization.Serializable
import org.galdedor.skyseptima.game.resources.data.serialization.Vector2Serializer

@Serializable
class StatisticBundle(
    var campaignProgress: Float = 0f,

    var totalScore: Int = 0,
    var maxScore: Int = 0,
    var maxCombo: Int = 0,

    var gamesPlayed: Int = 0,
    var totalGameTime: Float = 0f,

    var totalMoney: Int = 0,
    var moneySpent: Int = 0,

    var shieldsRestored: Int = 0,
    var totalKills: Int = 0,

    var totalTambourineTime: Float = 0f,
    var lyreTeleportDistance: Float = 0f,
    var totalLuteActions: Int = 0,

    @Serializable(with = Vector2Serializer::class)
    var topGameOverPosition: Vector2 = Vector2(),
) {
    /**
     * With gamesPlayed at 0 this yields NaN if totalGameTime is 0f and Infinity otherwise.
     */
    val avgGameTime: Float
        get() = totalGameTime / gamesPlayed
}
