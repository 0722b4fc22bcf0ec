package org.galdedor.skyseptima.game.resources.data.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.galdedor.skyseptima.engine.utils.mean
import org.galdedor.skyseptima.game.resources.data.levels.Zone

/**
 * Defaults make every field optional when decoding, and the money backing field is stored under
 * the key "money".
 */
@Serializable
open class Profile(
    var name: String = "",
    @SerialName("money") private var storedMoney: Int = 0,
    @Serializable(with = UpgradeBundle.Companion::class)
    val upgrades: UpgradeBundle = UpgradeBundle(),
    val statistics: StatisticBundle = StatisticBundle(),
    val instruments: InstrumentsBundle = InstrumentsBundle(),
    var zone: Zone = Zone.town,
    var tutorial: Boolean = true,
    var comix: Boolean = true,
    var complete: Boolean = false
) {
    // Reads and writes go through the stored amount.
    var money: Int
        get() {
            return storedMoney
        }
        set(value) {
            // Writes reach the serialized field.
            storedMoney = value
        }


    /**
     * Mean of the upgrade and instrument purchase progress.
     */
    val buyProgress get() = mean(upgrades.progress, instruments.progress)
}
