/*
 * Holds an entity's movement settings (motion kind, beats to move and sleep, easing curve,
 * direction, speed and an optional path with step direction) together with its run-time progress.
 * reset clears only the progress: start point, start beat, current beat, path index and the sleep
 * flag. Configured settings stay as they were.
 */
package org.galdedor.skyseptima.game.ecs.components

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.ecs.Component

class MovementComponent(
        var isEnabled: Boolean = true,
        var movementStart: Vector2? = null,
        var startBeat: Int? = null,
        var type: Type = Type.STRAIGHT,
        var beatsToMove: Int = 0,
        var beatsToSleep: Int = 0,
        var sleepFinisherUsed: Boolean = true,
        var interpolation: Interpolation = Interpolation.pow3Out,

        var curBeat: Int = 0,
        var direction: Vector2 = Vector2(),
        var speed: Float = 1f,

        var path: List<Vector2> = listOf(),
        var currentPathIndex: Int = 0,
        var pathDirection: Int = 1,

        var modulateByX: Boolean = false,
        var modulateByY: Boolean =false) : Component
{
    override val id: Int = 15

    override fun reset() {
        currentPathIndex = 0
        movementStart = null
        startBeat = null
        curBeat = 0
        sleepFinisherUsed = true
    }

    // Selects the motion pattern: straight travel, hops along the path, or vertical or horizontal
    // hovering.
    enum class Type
    {
        STRAIGHT, JUMP_PATH, VER_HOVER, HOR_HOVER
    }
}
