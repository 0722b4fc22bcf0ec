/*
 * Keeps a good-team entity invincible while it has armor points, spends one point per qualifying
 * hit and rebuilds points over time. listenOrder handles the hit: it clears the regeneration
 * timer, emits a particle chosen by the current count, then decrements the count. update forces
 * invincibility while points remain, and adds one point per completed regeneration cycle while
 * below max, telling the consumer each time.
 */
package org.galdedor.skyseptima.game.ecs.processors

import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseProcessor
import org.galdedor.skyseptima.game.ecs.HitOrder
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.resources.assets.ParticleAsset
import org.galdedor.skyseptima.game.utils.getArmor
import org.galdedor.skyseptima.game.utils.getParticle
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getStatus

/**
 * Processor responsável por gerenciar o estado da armadura do jogador.
 *
 * Lida com o recebimento de dano, consumo de armadura e regeneração com base no
 * estado do jogador, como ataques e estado invencível. Também emite notificações de restauração de armadura.
 */
object ArmorProcessor : BaseProcessor() {
    override val id: Int = 25

    override val usingComponents: Set<Int> = setOf(
        8,
        6,
    )

    override fun listenOrder(order: Order, context: Context) {
        if (order !is HitOrder) {
            return
        }

        val armor = context.getArmor()!!
        val status = context.getStatus()!!
        val hitSourceStatus = order.with.getStatus()

        var particleAsset: ParticleAsset? = null

        // Only hits from the bad team on the good team count, and none while this entity is
        // attacking.
        if (hitSourceStatus?.team == StatusComponent.Team.BAD && status.team == StatusComponent.Team.GOOD && status.state != StatusComponent.State.ATTACK) {
            armor.regeneration = 0.0f

            val position = context.getPosition()

            if (position != null) {
                when (armor.current) {
                    1 -> {
                        particleAsset = ParticleAsset.ARMOR1
                    }
                    2 -> {
                        particleAsset = ParticleAsset.ARMOR2
                    }
                    else -> {}
                }

                if (particleAsset != null) {
                    // The particle appears 1.5 units above the entity; counts other than 1 or 2
                    // emit nothing.
                    context.getParticle()?.emitter?.emit(particleAsset, position.x, position.y + 1.5f)
                }
            }

            // The post-decrement keeps the old count, so a hit taking armor from 1 to 0 leaves
            // isInvincible untouched, while a hit that finds 0 clears it and pins the count back
            // at 0.
            val current = armor.current--

            if (current <= 0) {
                status.isInvincible = false
                armor.current = 0
            }
        }
    }

    override fun update(delta: Float, context: Context) {
        val armor = context.getArmor()!!

        // Re-applied every frame, so while armor remains no other code can leave the entity
        // vulnerable for longer than one frame.
        if (armor.current > 0) {
            val status = context.getStatus()!!

            status.isInvincible = true
        }

        if (armor.current < armor.max) {
            armor.regeneration += delta

            // The timer is reset to zero instead of reduced, so time past the cycle is dropped;
            // with a 2.0 cycle, one point returns per 2 hit-free seconds.
            if (armor.regeneration >= armor.regenerationCycle) {
                if (armor.current == 0) {
                    val status = context.getStatus()!!

                    status.isInvincible = true
                }

                armor.current++
                armor.consumer?.armorRestored()

                armor.regeneration = 0.0f
            }
        }
    }
}
