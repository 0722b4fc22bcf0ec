/*
 * Describes the armor upgrade's five ranks, each with a price, a description key, a layer count
 * and a regeneration time, starting at the constructor's rank index.
 */
package org.galdedor.skyseptima.game.gameplay.upgrades

import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings

class Armor(rank: Int) : UpgradeBase<Armor.Rank>(UpgradeRank.fromBuilder {
    rank(Rank(0, "rank0"))
    rank(Rank(1000, "rank1", 1, 20F))
    rank(Rank(1500, "rank2", 1, 15F))
    rank(Rank(4000, "rank3", 2, 15F))
    rank(Rank(8000, "rank4", 2, 10F))
}, STRINGS) {
    init {
        rankIndex = rank
    }

    // Fills <layer> into the endurance text and adds the regeneration text only when regenTime is
    // above zero. Rank 3 reads 2 layers and 15.0; rank 0 reads 0 layers and has no regeneration.
    override fun toString(): String {
        val rank = rank
        return "${STRINGS["endurance"].replace("<layer>", rank.layers.toString())}${
            if (rank.regenTime > 0) STRINGS["regeneration"].replace("<regen>", rank.regenTime.toString()) else ""
        }"
    }

    companion object {
        @JvmField
        val STRINGS = Strings("upgrades/armor")
    }

    class Rank(cost: Int, val key: String, val layers: Int = 0, val regenTime: Float = 0F) :
        UpgradeRank(cost, "", null) {
        override val description: String get() = STRINGS[key]
    }

    override val icon: IconAsset = IconAsset.ARMOR
}
