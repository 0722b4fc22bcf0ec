/*
 * Keeps which instruments a profile has unlocked as serializable flags and turns them into a
 * playable Instrumentary. saveInstrument sets the flag that matches an instrument's runtime type.
 * toInstrumentary copies the flags onto fresh instrument instances and always selects the lute.
 */
package org.galdedor.skyseptima.game.resources.data.profile

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import kotlinx.serialization.Serializable
import org.galdedor.skyseptima.engine.utils.mean
import org.galdedor.skyseptima.engine.utils.toFloat
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument
import org.galdedor.skyseptima.game.gameplay.instruments.Instrumentary
import org.galdedor.skyseptima.game.gameplay.instruments.Lute
import org.galdedor.skyseptima.game.gameplay.instruments.Lyre
import org.galdedor.skyseptima.game.gameplay.instruments.Shawm
import org.galdedor.skyseptima.game.gameplay.instruments.Tambourine

@Serializable
class InstrumentsBundle(
    var lute: Boolean = true,
    var shawm: Boolean = false,
    var lyre: Boolean = false,
    var tambourine: Boolean = false,
) {

    // The lute is available from the start, so only the other instruments count
    val progress
        get() = mean(
            shawm.toFloat(),
            lyre.toFloat(),
            tambourine.toFloat()
        )

    fun saveInstrument(instrument: Instrument): Boolean {
        // Checks go by runtime type, so a subclass of one of these matches its parent's branch;
        // any other type leaves every flag unchanged and yields false.
        when (instrument) {
            is Lute -> lute = true
            is Lyre -> lyre = true
            is Tambourine -> tambourine = true
            is Shawm -> shawm = true
            else -> {
                // The error is written only when the app's log level admits errors.
                if (Gdx.app.logLevel >= Application.LOG_ERROR) {
                    Gdx.app.error("[ERROR]", "Trying to save unknown instrument $instrument")
                }
                return false
            }
        }
        return true
    }

    fun toInstrumentary(): Instrumentary {
        val instrumentary = Instrumentary()
        // The trailing block sets each new instance's availability from its matching flag.
        instrumentary.add(Lute(), Lute::class) { isAvailable = lute }
        instrumentary.add(Shawm(), Shawm::class) { isAvailable = shawm }
        instrumentary.add(Tambourine(), Tambourine::class) { isAvailable = tambourine }
        instrumentary.add(Lyre(), Lyre::class) { isAvailable = lyre }
        // The lute is selected whatever its flag holds.
        instrumentary.select(Lute::class)

        return instrumentary
    }
}
