/*
 * Event naming the instrument that performed an action.
 */
package org.galdedor.skyseptima.game.events

import org.galdedor.skyseptima.game.gameplay.instruments.Instrument

data class InstrumentActionEvent(
    val instrument: Instrument,
) : GameEvent()
