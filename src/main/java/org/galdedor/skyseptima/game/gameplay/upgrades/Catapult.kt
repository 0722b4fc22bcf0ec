/*
 * Defines the catapult upgrade, whose ranks cost more and need a longer list of reached zones
 * before they can be taken.
 */
package org.galdedor.skyseptima.game.gameplay.upgrades

import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.localization.Strings

class Catapult(rank: Int) : UpgradeBase<Catapult.Rank>(UpgradeRank.fromBuilder {
    rank(Rank(0, "rank0", listOf()))
    rank(Rank(2000, "rank1", listOf(Zone.town)))
    rank(Rank(4000, "rank2", listOf(Zone.town, Zone.clouds)))
    rank(Rank(8000, "rank3", listOf(Zone.town, Zone.clouds, Zone.space)))
}, STRINGS) {
    init {
        rankIndex = rank
    }

    companion object {
        @JvmField
        val STRINGS = Strings("upgrades/catapult")
    }

    // Zones are compared with <=, so each listed zone must be at or before the current zone. Rank
    // 0 has an empty list, which all() counts as met, and a finished game unlocks every rank.
    class Rank(cost: Int, val key: String, val zones: List<Zone>) :
        UpgradeRank(cost, "", null, { info ->
            // Available once every required zone has been reached
            info.isGameComplete || zones.all { zone -> zone <= info.zone }
        }) {
        override val description: String get() = STRINGS.get(key)
    }

    override val icon: IconAsset = IconAsset.CATAPULT

    override val ranks: List<Rank>
        get() {
            return super.ranks
        }
}
