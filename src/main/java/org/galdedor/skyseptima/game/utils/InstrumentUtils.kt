/*
 * Yields the last action's instrument only while it is still the selected one, otherwise null.
 */
package org.galdedor.skyseptima.game.utils

import org.galdedor.skyseptima.game.gameplay.instruments.Instrument
import org.galdedor.skyseptima.game.gameplay.instruments.Instrumentary

val Instrumentary.lastAndCurrent: Instrument? get() = if (lastActionInstrument == selectedInstrument)
    lastActionInstrument else null
