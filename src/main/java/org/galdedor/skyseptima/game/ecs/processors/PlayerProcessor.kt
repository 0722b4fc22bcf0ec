/*
 * Drives the player entity's reactions to hits, instrument changes and beats, and keeps its facing
 * and a sparkle countdown up to date each frame. listenOrder handles the orders: it forwards solid
 * hits to the player's hit consumer, emits a teleport effect when switching to a Lyre, records the
 * last activated instrument and starts a one-shot squeeze animation. The player fields
 * lastInstrument and produceSparklesAcc are the shared state. Activation orders set them, and
 * BeatOrder handling and update read them. A Lyre activation arms the countdown, and update fires
 * the sparkle burst when it runs out.
 */
package org.galdedor.skyseptima.game.ecs.processors

import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseProcessor
import org.galdedor.skyseptima.game.ecs.BeatOrder
import org.galdedor.skyseptima.game.ecs.HitOrder
import org.galdedor.skyseptima.game.ecs.InstrumentActivateOrder
import org.galdedor.skyseptima.game.ecs.InstrumentSwapOrder
import org.galdedor.skyseptima.game.ecs.components.AnimationComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.gameplay.instruments.Lyre
import org.galdedor.skyseptima.game.gameplay.instruments.Tambourine
import org.galdedor.skyseptima.game.resources.assets.ParticleAsset
import org.galdedor.skyseptima.game.utils.getAnimation
import org.galdedor.skyseptima.game.utils.getParticle
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPlayer
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.getTransform

object PlayerProcessor : BaseProcessor() {

    override val id: Int = 23

    override val usingComponents: Set<Int> = setOf(9, 2, 10, 6, 13, 19, 1)

    override fun listenOrder(order: Order, context: Context) {
        if (order is HitOrder) {
            // Sensor contacts are ignored, so only solid fixtures count as hits on the player.
            if (order.fixture.isSensor) return
            val player = context.getPlayer()!!
            val physic = context.getPhysic()!!
            // The speed passed on is the length of the body's velocity: a velocity of (3, 4)
            // reports 5.
            player.hitConsumer.whenPlayerHit(order.with, physic.body.linearVelocity.len())
        } else if (order is InstrumentSwapOrder) {
            // Only a swap to a Lyre produces the teleport effect; swaps to other instruments do
            // nothing here.
            if (order.new !is Lyre) return

            val pos = context.getPosition() ?: return
            context.getParticle()?.emitter?.emit(ParticleAsset.TELEPORT, pos.x, pos.y)
        } else if (order is InstrumentActivateOrder) {
            val status = context.getStatus()!!
            // A dead player ignores activations entirely, so lastInstrument keeps its old value.
            if (status.state == StatusComponent.State.DEAD) return

            // Recorded before the Tambourine return so that BeatOrder handling can see a held
            // tambourine.
            context.getPlayer()?.lastInstrument = order.instrument

            if (order.instrument is Tambourine) return

            context.getAnimation()!!.apply {
                animationType = AnimationComponent.Type.SQUEEZE
                cycleTime = 0.6f
                isInfinite = false
                // Resetting the accumulator restarts the 0.6 squeeze from its start even if one is
                // already playing.
                timeAccumulator = 0f
            }

            // Arms a 0.1 countdown that update consumes to emit the sparkle burst.
            if (order.instrument is Lyre) context.getPlayer()?.produceSparklesAcc = .1f
        } else if (order is BeatOrder) {
            val status = context.getStatus()!!
            if (status.state == StatusComponent.State.DEAD) return

            // Squeeze on the beat when idle, or when holding the tambourine while standing still
            var toCycle = context.getPlayer()?.lastInstrument == null
            if (context.getPlayer()?.lastInstrument is Tambourine) {
                val physic = context.getPhysic()
                val vel = physic?.body?.linearVelocity
                // A missing physics component or body counts as standing still, as does a velocity
                // within 1e-6 of zero on both axes.
                if (physic == null || vel == null || vel.epsilonEquals(0f, 0f, 1e-6f)) {
                    context.getPosition()?.also { pos ->
                        context.getParticle()?.emitter?.emit(ParticleAsset.TAMBOURINE, pos.x, pos.y)
                    }
                    toCycle = true
                }
            }

            if (toCycle) {
                context.getAnimation()!!.apply {
                    animationType = AnimationComponent.Type.SQUEEZE
                    isInfinite = false
                    cycleTime = 0.6f
                    timeAccumulator = 0f
                }
            }
        }
    }

    override fun update(delta: Float, context: Context) {
        val physic = context.getPhysic()!!
        val player = context.getPlayer()!!
        val transform = context.getTransform()!!
        // Only a negative velocity.x gives 1; zero and positive values both give -1.
        transform.reflect = if (physic.body.linearVelocity.x < 0f) 1 else -1
        // A null countdown means no burst is pending; the facing has already been updated above.
        val sparklesAcc = player.produceSparklesAcc ?: return
        player.produceSparklesAcc = sparklesAcc - delta
        // Emit a burst of sparkles once the countdown runs out
        if (sparklesAcc - delta <= 0f) {
            // Clearing to null makes each arming fire exactly one burst.
            player.produceSparklesAcc = null
            context.getPosition()?.also { pos ->
                for (i in 0 until 3) {
                    context.getParticle()?.emitter?.emit(ParticleAsset.TAMBOURINE, pos.x, pos.y)
                }
            }
        }
    }
}
