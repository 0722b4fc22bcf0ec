/*
 * Sweeps the boss down and to one side over two beats, easing out so most of the move happens
 * early, then always hands over to a new AscendPhase. createFrom saves the start position and
 * switches the body to SHAPE_ATTACK; update offsets from that saved point in the direction given
 * by dir.
 */
package org.galdedor.skyseptima.game.ecs.entities.boss

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Fixture
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.game.ecs.common.bossHit
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent.Phase
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent.PhaseControl
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition

/**
 * AscendPhase also reads dir to choose its facing and the next direction.
 */
class DescendPhase(val dir: Dir) : DodoKingPhase() {

    enum class Dir {
        LEFT,
        RIGHT
    }

    private val startPos = Vector2()

    override val beatsTime: Int
        get() = 2


    override fun createFrom(context: Context, phase: Phase?) {

        context.getPosition()!!.apply {
            startPos.x = x
            startPos.y = y
        }

        context.getPhysic()!!.apply {
            fixtures = DodoKingEntity.SHAPE_ATTACK
            isCreated = false
        }

    }

    override fun update(control: PhaseControl, context: Context, progress: Float, delta: Float) {
        val hor = when (dir) {
            Dir.LEFT -> -HOR_DISTANCE
            Dir.RIGHT -> HOR_DISTANCE
        }

        // pow3Out is 1 - (1 - p)^3: at progress 0.5 it gives 0.875, so a RIGHT descent is 8.75
        // across and 13.125 down.
        val interpolated = Interpolation.pow3Out.apply(progress)

        context.getPosition()!!.setPosition(
            startPos.x + hor * interpolated,
            startPos.y - interpolated * VER_DISTANCE
        )
    }

    override fun transitionTo(context: Context): Phase =
        AscendPhase()


    override fun onHit(context: Context, with: GameEntity, fixture: Fixture) {
        context.bossHit(with)
    }

}
