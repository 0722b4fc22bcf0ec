/*
 * Slides the boss along one axis for 4 beats by a fixed offset from where it stood when the phase
 * began, then hands over to SleepPhase. createFrom must run before update, because update
 * interpolates from startPos.
 */
package org.galdedor.skyseptima.game.ecs.entities.boss

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Fixture
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.game.ecs.common.bossHit
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent
import org.galdedor.skyseptima.game.ecs.components.AnimationComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.utils.getAnimation
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getTransform

class MovingPhase(val dir: Dir): CatKingPhase() {
    override val beatsTime = 4
    /**
     * Held per instance and overwritten in place by createFrom.
     */
    val startPos = Vector2()

    enum class Dir {
        LEFT, RIGHT, UP, DOWN
    }

    override fun createFrom(context: Context, phase: AiMachineComponent.Phase?) {
        // Throws if the entity has no position component.
        val position = context.getPosition()!!
        startPos.x = position.x
        startPos.y = position.y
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
        val hDist = when(dir) {
            Dir.LEFT -> -HOR_DISTANCE
            Dir.RIGHT -> HOR_DISTANCE
            else -> 0f
        }
        val vDist = when(dir) {
            Dir.UP -> VER_DISTANCE
            Dir.DOWN -> -VER_DISTANCE
            else -> 0f
        }

        // Position is the start plus the offset times progress. For example, RIGHT from (2, 3) at
        // progress 0.5 gives (7, 3), and UP from (2, 3) at progress 1 gives (2, 18).
        context.getPosition()!!.setPosition(
            hDist * progress + startPos.x,
            vDist * progress + startPos.y
        )

        context.getAnimation()?.let {
            // A null type means no animation is set, which SleepPhase arranges on entry. The walk
            // cycle therefore starts once per move and is not restarted every frame.
            if (it.animationType == null) {
                context.getTransform()?.reset()
                it.animationType = AnimationComponent.Type.WALK
                it.cycleTime = 0.6f
                it.isInfinite = true
                it.timeAccumulator = 0f
            }
        }
    }

    override fun transitionTo(context: Context): AiMachineComponent.Phase {
        return SleepPhase()
    }

    companion object {
        const val HOR_DISTANCE = 10f
        const val VER_DISTANCE = 15f
    }
}
