/*
 * Event reporting an instrument change, where either side may be null.
 */
package org.galdedor.skyseptima.game.events

import org.galdedor.skyseptima.game.gameplay.instruments.Instrument

data class InstrumentSwapEvent(
    val old: Instrument?,
    val new: Instrument?
) : GameEvent()
