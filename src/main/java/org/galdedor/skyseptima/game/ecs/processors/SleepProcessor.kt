/*
 * Keeps the entity's physics body kinematic from init until it is hit. A HitOrder then turns the
 * body dynamic, turns off its collisions and disables its movement component, so forces such as
 * gravity take over.
 */
package org.galdedor.skyseptima.game.ecs.processors

import com.badlogic.gdx.physics.box2d.BodyDef
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseProcessor
import org.galdedor.skyseptima.game.ecs.HitOrder
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.getPhysic

object SleepProcessor : BaseProcessor() {

    override val id: Int = 21

    override val usingComponents: Set<Int> = setOf(2)

    override fun init(context: Context) {
        // Box2D kinematic bodies ignore forces, so the entity stays where its movement puts it
        // until a hit.
        context.getPhysic()?.body?.type = BodyDef.BodyType.KinematicBody
    }

    // Once hit, the body falls freely without colliding and stops moving on its own
    override fun listenOrder(order: Order, context: Context) {
        if (order is HitOrder) {
            context.getPhysic()?.body?.apply {
                type = BodyDef.BodyType.DynamicBody
                isCollisionEnabled = false
            }
            context.getMovement()?.isEnabled = false
        }
    }
}
