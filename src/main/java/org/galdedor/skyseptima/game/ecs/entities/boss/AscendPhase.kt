/*
 * Lifts the boss straight up from where it stood over six beats, then queues a descent toward the
 * other side. createFrom must run before update: it saves the start position, swaps the body to
 * SHAPE and keeps the phase that came before, which update reads for facing and transitionTo reads
 * to alternate direction.
 */
package org.galdedor.skyseptima.game.ecs.entities.boss

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Fixture
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.game.ecs.common.bossHit
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent.Phase
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent.PhaseControl
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.entities.boss.DescendPhase.Dir.LEFT
import org.galdedor.skyseptima.game.ecs.entities.boss.DescendPhase.Dir.RIGHT
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getTransform

class AscendPhase : DodoKingPhase() {

    private var lastPhase: DodoKingPhase? = null

    private val startPos = Vector2()

    override val beatsTime: Int
        get() = 6

    override fun createFrom(context: Context, phase: Phase?) {
        context.getPosition()!!.apply {
            startPos.x = x
            startPos.y = y
        }

        context.getPhysic()!!.apply {
            fixtures = DodoKingEntity.SHAPE
            isCreated = false
        }

        // phase must be null or a DodoKingPhase, or this cast throws.
        lastPhase = phase as DodoKingPhase?

    }

    override fun update(control: PhaseControl, context: Context, progress: Float, delta: Float) {
        val transform = context.getTransform()
        // Face in the direction of the previous descent
        transform?.let { tra ->
            tra.reflect = if ((lastPhase as? DescendPhase)?.dir == RIGHT) {
                1
            } else {
                -1
            }
        }

        context.getPhysic()?.let { phy ->
            phy.body?.let { body ->
                body.isMirror = (transform?.reflect == -1)
            }
        }

        // The climb is linear: at progress 0.5 the boss sits VER_DISTANCE / 2 = 7.5 above
        // startPos.
        context.getPosition()!!.setPosition(
            startPos.x,
            startPos.y + progress * VER_DISTANCE
        )

    }

    /**
     * After a RIGHT descent the next one goes LEFT and the other way round; with no prior descent
     * it starts RIGHT.
     */
    override fun transitionTo(context: Context): Phase =
        when (lastPhase) {
            is AscendPhase, null -> DescendPhase(RIGHT)
            is DescendPhase -> {
                when ((lastPhase as DescendPhase).dir) {
                    LEFT -> DescendPhase(RIGHT)
                    RIGHT -> DescendPhase(LEFT)
                }
            }
        }


    override fun onHit(context: Context, with: GameEntity, fixture: Fixture) {
        context.bossHit(with)
    }


}
