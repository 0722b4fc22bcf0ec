package org.galdedor.skyseptima.game.ecs.components

import c.b.a.v.f_2
import c.b.a.v.m
import org.galdedor.skyseptima.engine.ecs.Component

class MovementComponent(
        var isEnabled: Boolean = true,
        var movementStart: m? = null,
        var startBeat: Int? = null,
        var type: Type = Type.STRAIGHT,
        var beatsToMove: Int = 0,
        var beatsToSleep: Int = 0,
        var sleepFinisherUsed: Boolean = true,
        var interpolation: f_2 = f_2.pow3Out,

        var curBeat: Int = 0,
        var direction: m = m(),
        var speed: Float = 1f,

        var path: List<m> = listOf(),
        var currentPathIndex: Int = 0,
        var pathDirection: Int = 1,

        var modulateByX: Boolean = false,
        var modulateByY: Boolean =false) : Component
{
    override val id: Int = 15

    // Only the progress state is cleared: the path index, the start position and beat, and the
    // beat counter. Type, path, speed and pathDirection are kept.
    override fun reset() {
        currentPathIndex = 0
        movementStart = null
        startBeat = null
        curBeat = 0
        // Restores the constructor default.
        sleepFinisherUsed = true
    }

    enum class Type
    {
        STRAIGHT, JUMP_PATH, VER_HOVER, HOR_HOVER
    }
}
