/*
 * Holds an upgrade's full rank list and exposes a filtered view of it as ranks. That view stays
 * empty until updateDynamicRanks is called with condition info.
 */
package org.galdedor.skyseptima.game.gameplay.upgrades

import org.galdedor.skyseptima.game.gameplay.Rankable
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings

abstract class UpgradeBase<R : UpgradeRank>(
    val dynamicRanks: List<R> = emptyList(),
    val strings: Strings,
) : Rankable<R>() {
    private var ranksCache: List<R> = emptyList()

    override val ranks: List<R>
        get() = ranksCache

    open val icon: IconAsset = IconAsset.NO_ICON

    val title: String
        get() = strings["name"]
    val description: String
        get() = strings["description"]

    override fun toString(): String = rank.description

    fun updateDynamicRanks(conditionInfo: UpgradeRank.ConditionInfo?) {
        // The first rank is always kept. Later ranks are kept when their condition is null or
        // returns true. The `!!` throws only if a filtered rank has a condition and null is
        // passed.
        ranksCache = dynamicRanks.take(1)
            .plus(
                dynamicRanks.drop(1)
                    .filter { it.condition?.invoke(conditionInfo!!) ?: true },
            )

        // For example, with three ranks left and rankIndex 4, the index drops to 2. If there are
        // no ranks at all, it becomes -1.
        if (rankIndex >= ranksCache.size) {
            rankIndex = ranksCache.size - 1
        }
    }
}
