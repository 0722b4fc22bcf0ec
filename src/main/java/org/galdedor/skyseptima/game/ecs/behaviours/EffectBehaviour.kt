/*
 * Applies an effect through its consumer once an entity dies, keeps it for timeCycle seconds, then
 * reverts it and marks it DONE. Disposal depends only on that DONE status, not on whether the
 * entity is alive.
 */
package org.galdedor.skyseptima.game.ecs.behaviours

import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseBehaviour
import org.galdedor.skyseptima.game.ecs.components.EffectComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.utils.getEffects
import org.galdedor.skyseptima.game.utils.getStatus

object EffectBehaviour : BaseBehaviour() {

    override var id: Int = 5

    // ids of the components this behaviour works on
    override val usingComponents = setOf(
        7,
        6
    )

    override fun isReadyToDispose(context: Context): Boolean {
        val status = context.getEffects()!!

        return status.status == EffectComponent.Status.DONE
    }

    override fun update(delta: Float, context: Context) {
        val effect = context.getEffects()!!
        val status = context.getStatus()

        if (status?.state == StatusComponent.State.DEAD) {
            // The READY check makes the effect apply once, even though the entity stays DEAD on
            // later updates.
            if (effect.status == EffectComponent.Status.READY) {
                effect.status = EffectComponent.Status.IN_PROGRESS
                effect.consumer.applyEffect(effect)
            }
        }

        if (effect.status == EffectComponent.Status.IN_PROGRESS) {
            effect.time += delta
            // With timeCycle 3, the revert happens on the first update after at least 3 seconds
            // have accumulated since death; time is then zeroed.
            if (effect.time >= effect.timeCycle) {
                effect.consumer.revertEffect(effect)
                effect.status = EffectComponent.Status.DONE
                effect.time = 0f
            }
        }
    }

}
