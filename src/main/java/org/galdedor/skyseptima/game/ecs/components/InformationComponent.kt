/*
 * Holds per-run counters (money, multiplier, kills, hit counts, best combo, progress and time) and
 * derives a weighted score from the hit and kill tallies.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component

class InformationComponent(
        var money: Int = 0,
        var multiplier: Float = 1f,
        var restoredShields: Int = 0,
        var kills: Int = 0,
        var goodHits: Int = 0,
        var greatHits: Int = 0,
        var maxCombo: Int = 0,
        var progress: Float = 0f,
        var gameTime: Float = 0f
) : Component
{
    override val id: Int = 5

    override fun reset() {
    }

    // Great hits are worth 5, good hits 2 and kills 50. For example, 3 great, 4 good and 1 kill
    // give 15 + 8 + 50 = 73.
    fun getScore() = greatHits * GREAT_HIT_SCORE + goodHits * GOOD_HIT_SCORE + kills * ENEMY_KILL_SCORE

    companion object {
        private const val GOOD_HIT_SCORE = 2
        private const val GREAT_HIT_SCORE = 5
        private const val ENEMY_KILL_SCORE = 50
    }
}
