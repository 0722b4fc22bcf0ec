/*
 * Singleton order with id 1; fixture and with are lateinit, so reading either before it is
 * assigned throws.
 */
package org.galdedor.skyseptima.game.ecs

import com.badlogic.gdx.physics.box2d.Fixture

import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.game.ecs.entities.GameEntity

object HitOrder: Order {
    override val id: Int = 1
    lateinit var fixture: Fixture
    lateinit var with: GameEntity
}
