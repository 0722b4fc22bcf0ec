/*
 * Holds the boss still as its starting AI phase, then hands over to SpinUpPhase. On entry it
 * records the body angle and zeroes both spin and movement. Update leaves the body untouched.
 */
package org.galdedor.skyseptima.game.ecs.entities.boss

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.physics.box2d.Fixture
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.game.ecs.common.bossHit
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.utils.getPhysic

class ToCenterPhase : SunKingPhase() {
    var startAngle = 0.0f
    override val beatsTime: Int = 4

    override fun createFrom(context: Context, phase: AiMachineComponent.Phase?) {
        context.getPhysic()?.body?.apply {
            // Kotlin's % keeps the sign of angle, so startAngle lies in (-2π, 2π); for example, -7
            // gives about -0.72.
            startAngle = angle % MathUtils.PI2
            angularVelocity = 0.0f
            setLinearVelocity(0.0f, 0.0f)
        }
    }

    override fun update(control: AiMachineComponent.PhaseControl, context: Context, progress: Float, delta: Float) {
        context.getPhysic()?.body ?: return
    }

    override fun transitionTo(context: Context): SpinUpPhase {
        return SpinUpPhase()
    }

    override fun onHit(context: Context, with: GameEntity, fixture: Fixture) {
        // Hits here go to bossHit, unlike SpinUpPhase and StrikePhase, whose onHit is empty.
        context.bossHit(with)
    }
}
