/*
 * Pays out a collectible's value once, when a good-team entity hits it. Each frame it also sets
 * the coin's animation power from the current combo weight.
 */
package org.galdedor.skyseptima.game.ecs.processors

import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseProcessor
import org.galdedor.skyseptima.game.ecs.HitOrder
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.utils.getAnimation
import org.galdedor.skyseptima.game.utils.getCoin
import org.galdedor.skyseptima.game.utils.getCombo
import org.galdedor.skyseptima.game.utils.getStatus

object CoinProcessor : BaseProcessor() {
    override val id: Int = 22

    override val usingComponents: Set<Int> = setOf(
        2,
        11,
        10,
    )

    override fun listenOrder(order: Order, context: Context) {
        if (order is HitOrder) {
            val withStatus = order.with.getStatus()

            if (withStatus != null) {
                val coin = context.getCoin()!!

                if (withStatus.team == StatusComponent.Team.GOOD) {
                    val status = context.getStatus()

                    // isConsumed stops repeat contacts from paying the same coin twice; the safe
                    // call covers an entity with no status.
                    if (status?.team == StatusComponent.Team.COLLECTIBLES && !coin.isConsumed) {
                        coin.consumer?.consumeMoney(coin.value)
                        coin.isConsumed = true
                    }
                }
            }
        }
    }

    override fun update(delta: Float, context: Context) {
        val animation = context.getAnimation()!!
        val combo = context.getCombo()!!

        // A heavier combo gives a larger power: LOW 0.3, MEDIUM 0.4, HIGH 0.5.
        animation.power =
            when (combo.current) {
                Combo.Weight.LOW -> 0.3f
                Combo.Weight.MEDIUM -> 0.4f
                Combo.Weight.HIGH -> 0.5f
            }
    }
}
