/*
 * Reads upgrade bonuses from the current profile and adds an entity's collected money and restored
 * shields into a linked profile.
 */
package org.galdedor.skyseptima.game.utils

import org.galdedor.skyseptima.game.ecs.components.InformationComponent
import org.galdedor.skyseptima.game.gameplay.upgrades.UpgradeRank
import org.galdedor.skyseptima.game.resources.data.profile.ProfileManager

/**
 * Per upgrade, only ranks 0 to rankIndex count, and a bonus with no condition passes; the one with
 * the highest chance is kept, so each upgrade yields at most one bonus, and with no profile the
 * list is empty.
 */
fun ProfileManager.getBonuses(
    conditionInfo: UpgradeRank.ConditionInfo
) = currentProfile?.upgrades?.flatMap { upgradeProgress ->
    upgradeProgress.ranks
        .take(upgradeProgress.rankIndex + 1)
        .mapNotNull { it.bonus }
        .filter { it.condition?.invoke(conditionInfo) ?: true }
        .maxByOrNull { it.chance }
        ?.let { listOf(it) } ?: emptyList()
} ?: emptyList()

fun ProfileManager.LinkedProfile.updateWith(
    info: InformationComponent
) = this.apply {
    money += info.money
    statistics.apply {
        totalMoney += info.money
        shieldsRestored += info.restoredShields
    }
}
