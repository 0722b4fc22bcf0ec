/*
 * Defines a five-rank upgrade that scales score by combo. Each rank has a cost, a string key, a
 * flat initial multiplier and a map of per-weight combo bonuses. comboMultiplier turns a combo
 * count into a Combo weight and adds that weight's bonus from the current rank to the initial
 * multiplier. When the rank's map has no entry for the weight, Combo.toMultiplier supplies the
 * value, which is always the case for rank 0 because its map is empty. Descriptions and labels
 * come from one shared Strings table.
 */
package org.galdedor.skyseptima.game.gameplay.upgrades

import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.gameplay.Combo.Weight
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings

class PerfectPerformance(rank: Int) :
    UpgradeBase<PerfectPerformance.Rank>(
        UpgradeRank.fromBuilder {
            /**
             * Rank 0 costs nothing and leaves every combo bonus to the Combo defaults.
             */
            rank(
                Rank(
                    0,
                    "rank0",
                    1f,
                    emptyMap(),
                ),
            )
            rank(
                Rank(
                    1000,
                    "rank1",
                    1f,
                    mapOf(
                        Weight.LOW to 0.5f,
                        Weight.MEDIUM to 1f,
                        Weight.HIGH to 2f,
                    ),
                ),
            )
            rank(
                Rank(
                    2000,
                    "rank2",
                    1.5f,
                    mapOf(
                        Weight.LOW to 1f,
                        Weight.MEDIUM to 1.5f,
                        Weight.HIGH to 3f,
                    ),
                ),
            )
            rank(
                Rank(
                    3000,
                    "rank3",
                    2f,
                    mapOf(
                        Weight.LOW to 1f,
                        Weight.MEDIUM to 2f,
                        Weight.HIGH to 4f,
                    ),
                ),
            )
            rank(
                Rank(
                    5000,
                    "rank4",
                    2.5f,
                    mapOf(
                        Weight.LOW to 2f,
                        Weight.MEDIUM to 3f,
                        Weight.HIGH to 5f,
                    ),
                ),
            )
        },
        STRINGS,
    ) {
    // Each rank looks up its own description by key, so the text follows the rank rather than the
    // upgrade.
    class Rank(
        cost: Int,
        val key: String,
        val initialMultiplier: Float,
        val comboMultiplier: Map<Weight, Float>,
        bonus: BonusGeneration? = null,
    ) : UpgradeRank(cost, bonus = bonus) {
        override val description: String
            get() = STRINGS[key]
    }

    override val icon: IconAsset = IconAsset.PERFECT_PERFORMANCE

    init {

        // ranksCache is still empty at this point, so the index is only clamped to the real rank
        // count when updateDynamicRanks runs.
        rankIndex = rank
    }

    // For example, at rank2 a combo that maps to MEDIUM gives 1.5 + 1.5 = 3.0, while at rank 0 it
    // gives 1 + Combo.toMultiplier(MEDIUM).
    fun comboMultiplier(combo: Int): Float {
        val weight = Combo.toWeight(combo)

        return this.rank.run {
            initialMultiplier + (comboMultiplier[weight] ?: Combo.toMultiplier(weight))
        }
    }

    // Uses the same fallbacks as comboMultiplier, so the LOW/MEDIUM/HIGH figures shown match what
    // gameplay applies, and it replaces UpgradeBase's rank-description text.
    override fun toString(): String =
        this.rank.run {
            "${STRINGS["initial"]}: $initialMultiplier, ${STRINGS["combo"]}: ${comboMultiplier[Weight.LOW] ?: Combo.toMultiplier(Weight.LOW)}/${comboMultiplier[Weight.MEDIUM] ?: Combo.toMultiplier(Weight.MEDIUM)}/${comboMultiplier[Weight.HIGH] ?: Combo.toMultiplier(Weight.HIGH)}"
        }

    companion object {
        /**
         * Exposes the table as a static field to Java callers.
         */
        @JvmField
        val STRINGS = Strings("upgrades/performance")
    }
}
