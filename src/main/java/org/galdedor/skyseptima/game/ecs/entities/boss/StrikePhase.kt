/*
 * Dashes the boss in a straight line toward where its target stood when the phase began, then
 * moves to KnockedPhase. createFrom fixes the velocity once. Update only mirrors the body position
 * and ends the phase once the boss passes a horizontal bound or strays far enough vertically from
 * the AI's initial position.
 */
package org.galdedor.skyseptima.game.ecs.entities.boss

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Fixture
import kotlin.math.abs
import kotlin.math.sign
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.utils.getAi
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getTarget

class StrikePhase : SunKingPhase() {
    /**
     * Filled in createFrom. Without a target it is still zero before the subtraction, so the dash
     * heads toward the origin at speed 25.
     */
    var direction = Vector2()
    override val beatsTime: Int = 12

    override fun createFrom(context: Context, phase: AiMachineComponent.Phase?) {
        context.getTarget()?.target?.getPosition()?.let {
            direction.set(it.x, it.y)
        }

        context.getPhysic()?.body?.apply {
            direction.sub(position)
            direction.nor()
            direction.scl(25.0f)
            setLinearVelocity(direction)
        }
    }

    override fun update(
        control: AiMachineComponent.PhaseControl,
        context: Context,
        progress: Float,
        delta: Float
    ) {
        val position = context.getPosition() ?: return
        position.setPosition(context.getPhysic()!!.body.position)

        // The strike ends at the horizontal bound or once far enough from the initial height
        val hitX = sign(position.x) == sign(direction.x) && abs(position.x) >= 7.5f
        // Take initial y 0, position y -12 and a negative direction.y: 0 - (-12) = 12 has sign 1
        // against -1 and exceeds 11, so the phase ends. A zero direction.x can never satisfy the
        // horizontal test.
        val hitY = sign((context.getAi()!!.initialPosition!!.y - position.y)) != sign(direction.y)
                && abs((context.getAi()!!.initialPosition!!.y - position.y)) > 11.0f

        if (hitX || hitY) {
            control.end()
        }
    }

    override fun transitionTo(context: Context): KnockedPhase {
        return KnockedPhase()
    }

    override fun onHit(context: Context, with: GameEntity, fixture: Fixture) {}
}
