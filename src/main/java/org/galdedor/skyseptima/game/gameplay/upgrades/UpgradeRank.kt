/*
 * Describes one upgrade rank: its cost, its description, an optional bonus and an optional
 * condition. updateDynamicRanks uses that condition to decide whether the rank is available.
 * Builder collects ranks in declaration order through the fromBuilder DSL, and that order becomes
 * the rank index order.
 */
package org.galdedor.skyseptima.game.gameplay.upgrades

import org.galdedor.skyseptima.game.gameplay.Rankable
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument
import org.galdedor.skyseptima.game.resources.data.levels.Zone

open class UpgradeRank(
    override val cost: Int,
    open val description: String = "",
    val bonus: BonusGeneration? = null,
    val condition: ((ConditionInfo) -> Boolean)? = null,
) : Rankable.Rank {
    class Builder<U : UpgradeRank> {
        private val ranks: MutableList<U> = mutableListOf()

        /**
         * Only builds the value object. It is exposed on Builder so that rank declarations inside
         * the DSL lambda can call it without qualification.
         */
        fun bonus(
            id: String,
            chance: Float,
            condition: ((ConditionInfo) -> Boolean)? = null,
        ) = BonusGeneration(
            id,
            chance,
            condition,
        )

        fun rank(rank: U) {
            ranks.add(rank)
        }

        fun toList(): List<U> = ranks
    }

    /**
     * Game state passed to rank and bonus conditions.
     */
    interface ConditionInfo {
        val instruments: Collection<Instrument>
        val zone: Zone
        val isGameComplete: Boolean
    }

    /**
     * The bonus condition is separate from the rank's own condition and does not affect which
     * ranks are listed.
     */
    data class BonusGeneration(
        val id: String,
        val chance: Float,
        val condition: ((ConditionInfo) -> Boolean)? = null,
    )

    companion object {
        fun <U : UpgradeRank> fromBuilder(build: Builder<U>.() -> Unit): List<U> =
            Builder<U>().also(build).toList()
    }
}
