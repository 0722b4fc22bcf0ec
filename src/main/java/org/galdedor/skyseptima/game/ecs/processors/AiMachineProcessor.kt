/*
 * Drives a beat-timed state machine of AI phases for each entity. update turns the combo track
 * position into a beat count and measures how far the current phase has run against its beatsTime.
 * It then either lets the phase update itself, or swaps to the phase returned by transitionTo and
 * calls createFrom on the new phase with the old one. listenOrder forwards each HitOrder to the
 * current phase's onHit. The AI component holds the shared state: current phase, start beat,
 * progress and initial position.
 */
package org.galdedor.skyseptima.game.ecs.processors

import com.badlogic.gdx.math.Vector2
import kotlin.math.floor
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseProcessor
import org.galdedor.skyseptima.game.ecs.HitOrder
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.utils.getAi
import org.galdedor.skyseptima.game.utils.getCombo
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.toVector2

object AiMachineProcessor : BaseProcessor() {
    /**
     * Created fresh each frame so a phase can ask to end through end(), and a flag set in an
     * earlier frame never carries over.
     */
    class Control : AiMachineComponent.PhaseControl {
        var isEnd: Boolean = false

        override fun end() {
            isEnd = true
        }
    }

    override val id: Int = 28

    override val usingComponents: Set<Int> = setOf(
        14,
        6,
        18,
    )

    override fun listenOrder(order: Order, context: Context) {
        if (order !is HitOrder) {
            return
        }

        val ai = context.getAi()!!
        val phase = ai.currentPhase

        phase?.onHit(context, order.with, order.fixture)
    }

    override fun update(delta: Float, context: Context) {
        val ai = context.getAi()!!
        val combo = context.getCombo()!!
        val status = context.getStatus()!!

        if (status.state == StatusComponent.State.DEAD) {
            return
        }

        // Captured only once, from the position component, else the physics body position, else
        // Vector2().
        if (ai.initialPosition == null) {
            ai.initialPosition = context.getPosition()?.toVector2() ?: context.getPhysic()?.body?.position ?: Vector2()
        }

        val phase = ai.currentPhase ?: return
        // Fractional beat index; for example trackPos 10.5 with beatDuration 0.5 gives beat 21.0.
        val currentBeat = combo.trackPos / combo.beatDuration

        // A null start beat marks a phase that has not begun yet, so the very first phase is
        // passed itself as the previous phase to createFrom.
        if (ai.phaseStartBeat == null) {
            ai.phaseStartBeat = floor(currentBeat).toInt()

            phase.createFrom(context, phase)
        }

        val startBeat = ai.phaseStartBeat!!
        // For example beat 21.0, start 18 and beatsTime 4 give 0.75; at 1.0 or more the phase ends
        // without another update call on it.
        val progress = (currentBeat - startBeat) / phase.beatsTime

        val isEnd = if (progress >= 1.0f) {
            true
        } else {
            val control = Control()
            phase.update(control, context, progress, delta)
            control.isEnd
        }

        if (isEnd) {
            ai.phaseStartBeat = floor(currentBeat).toInt()
            val nextPhase = phase.transitionTo(context)
            nextPhase.createFrom(context, phase)
            ai.currentPhase = nextPhase
            ai.progress = 0.0f
        } else {
            ai.progress = progress
        }
    }
}
