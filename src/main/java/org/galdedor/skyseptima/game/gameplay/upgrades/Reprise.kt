/*
 * Defines a four-rank upgrade whose only effect is a bonus-generation chance. Ranks 1 to 3 each
 * carry a BonusGeneration with its own id and a rising chance of 0.3, 0.4 and 0.6. Each bonus
 * condition holds while any instrument is on cooldown. None of the ranks sets a rank-level
 * condition, so updateDynamicRanks keeps all four.
 */
package org.galdedor.skyseptima.game.gameplay.upgrades

import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings

class Reprise(rank: Int) :
    UpgradeBase<Reprise.Rank>(
        UpgradeRank.fromBuilder {
            /**
             * The base rank costs nothing and has no bonus.
             */
            rank(
                Rank(
                    0,
                    "rank0",
                ),
            )
            /**
             * The lambda receives the ConditionInfo, and the inner `it` is each instrument.
             */
            rank(
                Rank(
                    800,
                    "rank1",
                    bonus = bonus("cd_bonus_1", 0.3f) { it.instruments.any { it.onCooldown } },
                ),
            )
            rank(
                Rank(
                    2200,
                    "rank2",
                    bonus = bonus("cd_bonus_2", 0.4f) { it.instruments.any { it.onCooldown } },
                ),
            )
            rank(
                Rank(
                    3300,
                    "rank3",
                    bonus = bonus("cd_bonus_3", 0.6f) { it.instruments.any { it.onCooldown } },
                ),
            )
        },
        STRINGS,
    ) {
    class Rank(
        cost: Int,
        val key: String,
        bonus: BonusGeneration? = null,
    ) : UpgradeRank(cost, bonus = bonus) {
        override val description: String
            get() = STRINGS[key]
    }

    override val icon: IconAsset = IconAsset.REPRISE

    init {

        rankIndex = rank
    }

    companion object {
        @JvmField
        val STRINGS = Strings("upgrades/reprise")
    }
}
