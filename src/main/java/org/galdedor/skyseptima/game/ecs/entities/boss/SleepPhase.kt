/*
 * Holds the boss idle for 4 beats with its animation cleared and its transform reset. It remembers
 * the phase it came from so that transitionTo can pick the next direction.
 */
package org.galdedor.skyseptima.game.ecs.entities.boss

import com.badlogic.gdx.physics.box2d.Fixture
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.game.ecs.common.bossHit
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.utils.getAnimation
import org.galdedor.skyseptima.game.utils.getTransform

class SleepPhase: CatKingPhase() {
    var lastPhase: CatKingPhase? = null
    override val beatsTime: Int = 4

    override fun createFrom(context: Context, phase: AiMachineComponent.Phase?) {
        // The incoming phase must be null or a CatKingPhase, otherwise this cast throws.
        lastPhase = phase as CatKingPhase?
        context.getAnimation()?.apply {
            animationType = null
            isInfinite = false
        }
        context.getTransform()?.reset()
    }

    override fun onHit(context: Context, with: GameEntity, fixture: Fixture) {
        context.bossHit(with)
    }

    override fun update(
        control: AiMachineComponent.PhaseControl,
        context: Context,
        progress: Float,
        delta: Float
    ) {
    }

    /**
     * Directions cycle RIGHT, DOWN, LEFT, UP and then RIGHT again, with a sleep between moves. A
     * missing or sleeping predecessor restarts the cycle at RIGHT. The four offsets (+10 x, -15 y,
     * -10 x, +15 y) sum to zero.
     */
    override fun transitionTo(context: Context): AiMachineComponent.Phase = when(val last = lastPhase) {
        is SleepPhase, null -> MovingPhase(MovingPhase.Dir.RIGHT)
        is MovingPhase -> when(last.dir) {
            MovingPhase.Dir.LEFT -> MovingPhase(MovingPhase.Dir.UP)
            MovingPhase.Dir.RIGHT -> MovingPhase(MovingPhase.Dir.DOWN)
            MovingPhase.Dir.UP -> MovingPhase(MovingPhase.Dir.RIGHT)
            MovingPhase.Dir.DOWN -> MovingPhase(MovingPhase.Dir.LEFT)
        }
    }
}
