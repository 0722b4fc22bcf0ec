/*
 * Freezes the boss in place for 6 beats. On entry it stops the physics body's spin and drift, and
 * each update copies the body's position into the position component. Hits are passed to bossHit,
 * and when the phase ends it hands over to ToCenterPhase.
 */
package org.galdedor.skyseptima.game.ecs.entities.boss

import com.badlogic.gdx.physics.box2d.Fixture
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.game.ecs.common.bossHit
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition

class KnockedPhase: SunKingPhase() {
    override val beatsTime = 6

    override fun createFrom(context: Context, phase: AiMachineComponent.Phase?) {
        context.getPhysic()?.body?.apply {
            angularVelocity = 0f
            setLinearVelocity(0f, 0f)
            // Syncs the position component to the point where the body stopped.
            context.getPosition()?.setPosition(position)
        }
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
        context.getPhysic()?.body?.apply {
            context.getPosition()?.setPosition(position)
        }
    }

    override fun transitionTo(context: Context) = ToCenterPhase()
}
