/*
 * Holds per-entity state for a phase-driven AI: its starting and running phases, a start position,
 * a progress value and the beat the current phase began on. reset returns to the starting phase
 * and clears position, start beat and progress so the component can be reused.
 */
package org.galdedor.skyseptima.game.ecs.components

import com.badlogic.gdx.math.Vector2

import com.badlogic.gdx.physics.box2d.Fixture

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.game.ecs.entities.GameEntity

class AiMachineComponent(
    var initialPhase: Phase? = null,
    var currentPhase: Phase? = initialPhase,
    var initialPosition: Vector2? = null,
    var progress: Float = 0f
) : Component {

    interface Phase {

        val beatsTime: Int

        fun createFrom(context: Context, phase: Phase?) {}

        fun transitionTo(context: Context): Phase

        fun onHit(context: Context, with: GameEntity, fixture: Fixture)

        fun update(control: PhaseControl, context: Context, progress: Float, delta: Float)
    }

    interface PhaseControl {

        fun end()
    }

    override val id = 18

    override fun reset() {
        initialPosition = null
        currentPhase = initialPhase
        phaseStartBeat = null
        progress = 0f
    }

    var phaseStartBeat: Int? = null
}
