/*
 * Plays a one-shot spin when an entity dies and holds off disposal until it finishes. The
 * death-animation status moves from READY to IN_PROGRESS on death, and to DONE once the animation
 * behaviour clears the SPIN type after its single cycle.
 */
package org.galdedor.skyseptima.game.ecs.behaviours

import kotlin.random.Random
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseBehaviour
import org.galdedor.skyseptima.engine.utils.nextFloat
import org.galdedor.skyseptima.engine.utils.nextSign
import org.galdedor.skyseptima.game.ecs.components.AnimationComponent
import org.galdedor.skyseptima.game.ecs.components.DeathAnimationComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.utils.getAnimation
import org.galdedor.skyseptima.game.utils.getDeathAnime
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.getTransform

object DeathAnimationBehaviour : BaseBehaviour() {

    override var id: Int = 7

    // ids of the components this behaviour works on
    override val usingComponents = setOf(
        6,
        17,
        10
    )

    override fun isReadyToDispose(context: Context): Boolean {
        val status = context.getStatus()

        // An entity that is not dead, or has no status, may be disposed at once; a dead one waits
        // for DONE.
        return if (status?.state == StatusComponent.State.DEAD) {
            val deathAnime = context.getDeathAnime()!!
            deathAnime.status == DeathAnimationComponent.Status.DONE
        } else {
            true
        }
    }

    override fun update(delta: Float, context: Context) {
        val deathAnime = context.getDeathAnime()!!
        val animation = context.getAnimation()!!
        val status = context.getStatus()

        if (status?.state == StatusComponent.State.DEAD) {
            if (deathAnime.status == DeathAnimationComponent.Status.READY) {
                deathAnime.status = DeathAnimationComponent.Status.IN_PROGRESS
                // SPIN writes only rotation and offsets, so the rest of the transform stays as
                // this reset leaves it.
                context.getTransform()?.reset()

                animation.animationType = AnimationComponent.Type.SPIN
                animation.timeAccumulator = 0f
                animation.cycleTime = 2f
                animation.isInfinite = false
                // The sign of power sets both the spin direction and the side the body drifts
                // toward in the SPIN animation.
                animation.power = Random.nextFloat(0.5f, 1f) * Random.nextSign()
            }
        }

        // This is checked on every update, not just the starting one: a non-infinite SPIN sets
        // animationType to null once its 2-second cycle has elapsed, and that marks the death
        // animation DONE.
        if (deathAnime.status == DeathAnimationComponent.Status.IN_PROGRESS && animation.animationType == null) {
            deathAnime.status = DeathAnimationComponent.Status.DONE
        }
    }

}
