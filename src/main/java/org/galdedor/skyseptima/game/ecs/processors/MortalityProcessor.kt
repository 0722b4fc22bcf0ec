/*
 * Applies hit damage and death to entities with a status. At init it turns the fixtures of
 * collectibles, and of one-hit non-invincible bad entities, into sensors, so Box2D reports their
 * contacts without pushing bodies apart. A hit counts only when the source team's consumeOrKill
 * accepts the target team.
 */
package org.galdedor.skyseptima.game.ecs.processors

import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseProcessor
import org.galdedor.skyseptima.game.ecs.HitOrder
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getStatus

object MortalityProcessor : BaseProcessor() {
    override val id: Int = 24

    override val usingComponents: Set<Int> = setOf(
        6,
        2,
    )

    override fun init(context: Context) {
        val status = context.getStatus()!!

        if ((!status.isInvincible && status.maxHp == 1 && status.team == StatusComponent.Team.BAD) || status.team == StatusComponent.Team.COLLECTIBLES) {
            val physic = context.getPhysic()!!

            physic.body.modifyFixtures { fixture ->
                fixture.isSensor = true
            }
        }
    }

    override fun listenOrder(order: Order, context: Context) {
        if (order !is HitOrder) {
            return
        }

        val status = context.getStatus()!!
        val hitSource = order.with.getStatus() ?: return

        if (!hitSource.team.consumeOrKill(status.team)) {
            return
        }

        when(status.team) {
            StatusComponent.Team.BAD, StatusComponent.Team.GOOD -> {
                // The cooldown is counted down by update each frame and can end slightly below
                // zero.
                status.hitCooldown = 0.5f
            }
            else -> {}
        }

        if (!status.isInvincible && status.state != StatusComponent.State.ATTACK) {
            // A bad entity takes no damage from a good source that is not invincible and has at
            // most 1 hp.
            if (status.team != StatusComponent.Team.BAD || hitSource.team != StatusComponent.Team.GOOD || hitSource.isInvincible || hitSource.hp > 1) {
                status.hp -= 1
            }
        }

        // Checked on every accepted hit, even one that dealt no damage. On death the consumer is
        // told, the state becomes DEAD and the body is deactivated so it stops colliding.
        if (status.hp <= 0) {
            status.consumer?.entityDied(status)
            status.state = StatusComponent.State.DEAD
            context.getPhysic()?.body?.isActive = false
        }
    }

    override fun update(delta: Float, context: Context) {
        context.getStatus()?.run {
            if (this.hitCooldown > 0) {
                this.hitCooldown -= delta
            }
        }
    }
}
