/*
 * Lists the melody harvest upgrade's four ranks, starting at the constructor's index. Rank 0 is
 * free and has no bonus. Ranks 1 to 3 carry bonuses whose fraction rises from 0.2 to 0.6 as the
 * cost goes from 1400 to 5000.
 */
package org.galdedor.skyseptima.game.gameplay.upgrades

import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings

class MelodyHarvest(rank: Int) : UpgradeBase<MelodyHarvest.Rank>(UpgradeRank.fromBuilder {
    rank(Rank(0, "rank0"))
    rank(Rank(1400, "rank1", bonus("magnet_bonus_1", 0.2f)))
    rank(Rank(3000, "rank2", bonus("magnet_bonus_3", 0.4f)))
    rank(Rank(5000, "rank3", bonus("magnet_bonus_3", 0.6f)))
}, STRINGS) {
    init {
        rankIndex = rank
    }

    companion object {
        @JvmField
        val STRINGS = Strings("upgrades/harvest")
    }

    class Rank(cost: Int, val key: String, bon: BonusGeneration? = null) : UpgradeRank(cost, "", bon) {
        override val description: String get() = STRINGS[key]
    }

    override val icon: IconAsset = IconAsset.MELODY_HARVEST
}
