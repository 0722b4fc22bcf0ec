/*
 * Spins the boss up while backing it away from its target, then hands over to StrikePhase. Each
 * update ramps the spin along a pow3Out curve of the phase progress. It sets a unit-speed velocity
 * pointing from the target toward the body and copies the body position into the position
 * component; hits are ignored.
 */
package org.galdedor.skyseptima.game.ecs.entities.boss

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Fixture
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getTarget

class SpinUpPhase : SunKingPhase() {
    override val beatsTime: Int = 4
    /**
     * Buffer reused on every update that has a target, so targetPos writes into it.
     */
    var tmp = Vector2()

    override fun update(
        control: AiMachineComponent.PhaseControl,
        context: Context,
        progress: Float,
        delta: Float
    ) {
        val to = context.getTarget()?.target?.getPosition()
        // Without a target the boss steers relative to the origin
        val targetPos = if (to != null) tmp.set(to.x, to.y) else Vector2()

        context.getPhysic()?.body?.apply {
            // For example, progress 0.5 gives (1 - 0.5³) × 20 = 17.5, and progress 1 gives the
            // full 20.
            angularVelocity = Interpolation.pow3Out.apply(progress) * 20.0f
            // Back away from the target while spinning up
            targetPos.sub(position)
            targetPos.nor()
            targetPos.scl(-1.0f)
            setLinearVelocity(targetPos)
            context.getPosition()?.setPosition(position)
        }
    }

    override fun transitionTo(context: Context): StrikePhase {
        return StrikePhase()
    }

    override fun onHit(context: Context, with: GameEntity, fixture: Fixture) {}
}
