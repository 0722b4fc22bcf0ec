/*
 * Singleton order that carries no data, identified by id 3.
 */
package org.galdedor.skyseptima.game.ecs

import org.galdedor.skyseptima.engine.ecs.Order

object BeatOrder : Order {
    override val id: Int = 3
}
