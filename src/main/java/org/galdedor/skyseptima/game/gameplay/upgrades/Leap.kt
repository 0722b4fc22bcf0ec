/*
 * Lists the leap upgrade's four ranks, starting at the constructor's index. Ranks 1 to 3 each pass
 * a bonus built from a key and a fraction that rises from 0.2 to 0.4.
 */
package org.galdedor.skyseptima.game.gameplay.upgrades

import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings

class Leap(rank: Int) : UpgradeBase<Leap.Rank>(UpgradeRank.fromBuilder {
    rank(Rank(0, "rank0"))
    rank(Rank(3000, "rank1", bonus("leap_bonus_1", 0.2f)))
    rank(Rank(7500, "rank2", bonus("leap_bonus_1", 0.3f)))
    rank(Rank(10000, "rank3", bonus("leap_bonus_2", 0.4f)))
}, STRINGS) {
    init {
        rankIndex = rank
    }

    companion object {
        @JvmField
        val STRINGS = Strings("upgrades/leap")
    }

    override val icon: IconAsset = IconAsset.JUMP

    // The description is read from STRINGS by key on each access, and the text passed to the base
    // is empty.
    class Rank(cost: Int, val key: String, bon: BonusGeneration? = null) : UpgradeRank(cost, "", bon) {
        override val description: String get() = STRINGS[key]
    }
}
