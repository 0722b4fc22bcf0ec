/*
 * Singleton order with id 2; instrument is lateinit and throws if read before it is assigned.
 */
package org.galdedor.skyseptima.game.ecs

import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument

object InstrumentActivateOrder: Order {
    override val id: Int = 2
    lateinit var instrument: Instrument
}
