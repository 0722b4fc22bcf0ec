/*
 * Drives procedural animations by writing scale, rotation and offsets into the transform from a
 * time position within the animation's cycle. That time is the animation's own accumulator, or the
 * combo's track position when the animation is globally synced. It becomes a 0..1 progress, which
 * an optional interpolation can reshape. A non-infinite animation clears its type after one full
 * cycle, and other behaviours watch for that to learn it has ended.
 */
package org.galdedor.skyseptima.game.ecs.behaviours

import com.badlogic.gdx.math.Interpolation
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseBehaviour
import org.galdedor.skyseptima.game.ecs.components.AnimationComponent
import org.galdedor.skyseptima.game.utils.getAnimation
import org.galdedor.skyseptima.game.utils.getCombo
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getTransform
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.sin

object AnimationBehaviour: BaseBehaviour() {

    override var id: Int = 2

    // ids of the components this behaviour works on
    override val usingComponents = setOf(
        9,
        10,
        14
    )

    override fun update(delta: Float, context: Context) {
        val animation = context.getAnimation()!!
        val transform = context.getTransform()!!

        // With no active type nothing is written, so the transform keeps its last values; both
        // lookups above still require their components.
        val animationType = animation.animationType ?: return

        animation.timeAccumulator += delta

        // Subtracting keeps the overshoot: cycleTime 2, accumulator 1.9 plus delta 0.3 leaves 0.2.
        // A one-shot animation stops here without drawing a final frame.
        if (animation.timeAccumulator >= animation.cycleTime) {
            animation.timeAccumulator -= animation.cycleTime
            if (!animation.isInfinite) {
                animation.animationType = null
                return
            }
        }

        val timePos = if (animation.isSyncGlobal) {
            val combo = context.getCombo()!!
            combo.trackPos % animation.cycleTime
        } else {
            animation.timeAccumulator
        }

        var progress = (timePos / animation.cycleTime).coerceIn(0f, 1f)

        animation.interpolation?.let {
            progress = it.apply(progress)
        }

        when (animationType) {
            AnimationComponent.Type.SQUEEZE -> {
                // With power 1, progress 0 gives scaleX 1.4, scaleY 0.6 and offsetY -0.4; by
                // progress 1 all three are back to neutral.
                transform.scaleX = 1 + animation.power * SQUEEZE_INTERP.apply(1 - progress) * 0.4f
                transform.scaleY = 1 - animation.power * SQUEEZE_INTERP.apply(1 - progress) * 0.4f
                transform.offsetY = -(1 - transform.scaleY) * 1
            }
            AnimationComponent.Type.HOVER -> {
                val position = context.getPosition()
                // One sine period per cycle; adding x shifts the phase so entities at different x
                // bob out of step.
                transform.offsetY = sin(
                    6.28318530718f * progress + (position?.x ?: 0f)
                ) * animation.power
            }
            AnimationComponent.Type.SPIN -> {
                transform.rotation = sign(animation.power) * progress * 360f % 360f
                // With power 1 this starts at -1, peaks at 1 near progress 1/7 and falls to -71 at
                // the end, while offsetX drifts by width times power.
                transform.offsetY =  1 - (progress * (6 + animation.power) - 1f).pow(2) * 2f
                transform.offsetX =  progress*animation.width*animation.power
            }
            AnimationComponent.Type.WALK -> {
                // The absolute sine hops twice per cycle; at progress 0.25 it lifts by 0.3 times
                // power and tilts 45 degrees, flipping to -45 in the second half.
                val temp = abs(sin(6.28318530718f * progress))
                transform.offsetY = temp * animation.power * 0.3f
                transform.rotation = temp * if (progress > 0.5f) -45f else 45f
            }
            AnimationComponent.Type.LEMNISCATE -> {
                transform.offsetX = cos((2 * progress - 0.5) * 3.14f).toFloat() * animation.power
                transform.offsetY = sin((2 * progress - 0.5) * 3.14f).toFloat() * transform.offsetX
            }
            AnimationComponent.Type.JUMP -> {
                transform.rotation = sign(animation.power) * (60f - 75f*progress)
            }
            else -> { }
        }
    }

    // smoothstep-like easing curve used for the squeeze effect
    private val SQUEEZE_INTERP = object : Interpolation() {
        override fun apply(input: Float): Float = (3 - 2 * input) * (input * input)
    }

}
