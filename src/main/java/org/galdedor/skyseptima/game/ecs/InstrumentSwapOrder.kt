/*
 * Singleton order with id 4; there is one shared instance, so new and old keep the last values
 * written.
 */
package org.galdedor.skyseptima.game.ecs

import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument

object InstrumentSwapOrder: Order {
    override val id: Int = 4
    var new: Instrument? = null
    var old: Instrument? = null
}
