/*
 * Drives an entity's position along a beat-synced cycle of moving and then resting, so that it
 * moves on the music's beat instead of by frame time. Each update converts the combo's track
 * position into a phase within a cycle of beatsToMove plus beatsToSleep beats. It then maps that
 * phase to a 0..1 progress value and applies it by movement type: a straight step, a hop along a
 * path, or a hover. The MovementComponent carries state between frames: the latched start beat and
 * start point, the path index and direction, and the flag for the finishing frame.
 */
package org.galdedor.skyseptima.game.ecs.behaviours

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseBehaviour
import org.galdedor.skyseptima.engine.utils.toDirectionalInt
import org.galdedor.skyseptima.game.ecs.components.AnimationComponent
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.utils.getAnimation
import org.galdedor.skyseptima.game.utils.getCombo
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.getTransform
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor

object MovementBehaviour : BaseBehaviour() {
    override var id: Int = 6

    override val usingComponents: Set<Int> = setOf(1, 9, 15, 6, 14)

    // Rises during the first half of the jump and falls during the second half
    val jumpInterpolation = object : Interpolation() {
        override fun apply(a: Float): Float {
            // At a = 0.25 and at a = 0.75 both halves evaluate pow2Out(0.5), and at 0 and 1 the
            // result is 0, so the arc is symmetric and lands at rest.
            return pow2Out.apply(if (a < 0.5f) a * 2 else (1 - a) * 2)
        }
    }

    override fun update(delta: Float, context: Context) {
        val unitComponent = context.getStatus()
        if (unitComponent?.state == StatusComponent.State.DEAD) return

        val movement = context.getMovement()!!

        if (!movement.isEnabled) return

        val position = context.getPosition()!!
        val combo = context.getCombo()!!

        // The first update latches the current beat, so all later timing counts from when this
        // entity began moving.
        if (movement.startBeat == null) {
            movement.startBeat = combo.beat
        }

        // Adding the entity's x or y to the track position shifts the phase per entity, so
        // identical movers placed apart do not move in lockstep.
        val beatPos = when {
            movement.modulateByX -> position.x + combo.trackPos
            movement.modulateByY -> position.y + combo.trackPos
            else -> combo.trackPos
        } - (movement.startBeat?.toInt() ?: 0) * combo.beatDuration

        val finalPos: Float

        // On the first frame, finalPos is the remainder within one movement window, and for
        // STRAIGHT the start point is backed off by that much, so the mover appears mid-stride
        // rather than snapping.
        if (movement.movementStart == null) {
            finalPos = beatPos
                .rem(combo.beatDuration * movement.beatsToMove)

            movement.movementStart = when (movement.type) {
                MovementComponent.Type.STRAIGHT -> Vector2(
                    position.x - movement.speed * movement.direction.x * finalPos,
                    position.y - movement.speed * movement.direction.y * finalPos
                )
                else -> Vector2(position.x, position.y)
            }
        } else {
            if (movement.beatsToMove > 0 || movement.beatsToSleep > 0) {
                // This is the phase in beats within one move-plus-sleep cycle. For example, with
                // beatsToMove 2, beatsToSleep 1 and 7.5 elapsed beats, 7.5 rem 3 gives 1.5.
                val corruptedPos = (beatPos / combo.beatDuration)
                finalPos = corruptedPos.rem(movement.beatsToMove + movement.beatsToSleep)
            } else {
                finalPos = 0f
            }
        }
        movement.curBeat = finalPos.toInt()

        val lastBeat: Boolean
        val pos: Float

        // Only the first frame of each sleep phase gets through, with pos forced to 1 so the
        // motion lands exactly on its end. Later sleeping frames return early until the move phase
        // clears the flag again.
        if (finalPos >= movement.beatsToMove) {
            if (movement.sleepFinisherUsed) return
            movement.sleepFinisherUsed = true
            pos = 1f
            lastBeat = true
        } else {
            // For the example above, 1.5 / 2 gives pos 0.75.
            pos = finalPos / movement.beatsToMove
            if (movement.sleepFinisherUsed) movement.sleepFinisherUsed = false
            lastBeat = false
        }
        context.getAnimation()?.timeAccumulator = pos

        when (movement.type) {
            MovementComponent.Type.STRAIGHT -> {
                if (movement.movementStart != null) {
                    // The position is the start plus one speed-times-direction step for each
                    // completed cycle plus the interpolated part of the current one. For example,
                    // with speed 2, direction (1, 0), 3 cycles done and an interpolated value of
                    // 0.5, x becomes start + 7.
                    position.setPosition(
                            movement.movementStart!!.x + movement.speed * movement.direction.x * (
                                    floor(beatPos / combo.beatDuration / (movement.beatsToSleep + movement.beatsToMove))
                                            +
                                            (movement.interpolation.apply(pos))
                                    ),
                        movement.movementStart!!.y + movement.speed *movement.direction.y * (
                                floor(beatPos / combo.beatDuration / (movement.beatsToSleep + movement.beatsToMove))
                                        +
                                (movement.interpolation.apply(pos))
                                ),
                    )
                }
                val mirror = movement.direction.x < 0
                context.getTransform()?.apply {
                    reflect = mirror.toDirectionalInt()
                }
                // PhysicBehaviour reads isMirror when it builds fixtures and flips their x
                // coordinates.
                context.getPhysic()?.apply {
                    body?.apply {
                        isMirror = mirror
                    }
                }
            }
            MovementComponent.Type.JUMP_PATH -> {
                if (movement.path.isEmpty()) return

                val curPath = movement.path[movement.currentPathIndex]
                val percentage = jumpInterpolation.apply(pos)
                // The vertical lift scales with the segment's horizontal length, so a segment with
                // x = 4 peaks 2 units above its straight line.
                val offset = abs(curPath.x) * percentage * 0.5f

                // The position is rebuilt from the start point plus every earlier segment each
                // frame, so rounding does not accumulate. When pathDirection is -1, the current
                // segment is walked from its end back to its start.
                position.setPosition(movement.movementStart!!)
                for (i in 0 until movement.currentPathIndex) {
                    position.translate(movement.path[i].x, movement.path[i].y)
                }
                position.translate(
                    curPath.x * (if (movement.pathDirection == 1) pos else 1 - pos),
                    curPath.y * (if (movement.pathDirection == 1) pos else 1 - pos) + offset
                )

                // The sign faces the sprite along the actual horizontal travel, taking both the
                // segment and the walking direction into account.
                val reflection = Math.signum(movement.pathDirection * curPath.x)

                context.getAnimation()?.apply {
                    animationType = AnimationComponent.Type.JUMP
                    timeAccumulator = pos
                    cycleTime = 1f
                    power = reflection
                    isInfinite = false
                }
                context.getTransform()?.apply {
                    reflect = reflection.toInt()
                }

                if (lastBeat) context.getTransform()?.apply { rotation = 0f }

                when {
                    !lastBeat -> {}
                    // At either end of the path the direction flips while the index stays put, so
                    // the same segment is walked back next cycle. For example, with size 3,
                    // direction 1 and index 2, the next hop retraces segment 2 in reverse.
                    movement.pathDirection == 1 && movement.currentPathIndex == movement.path.size - 1 ||
                    movement.pathDirection == -1 && movement.currentPathIndex == 0 -> {
                        movement.pathDirection *= -1
                    }
                    movement.pathDirection == 1 ->
                        movement.currentPathIndex++
                    movement.pathDirection == -1 ->
                        movement.currentPathIndex--
                }
            }
            MovementComponent.Type.VER_HOVER -> {
                // The entity oscillates 0.5 units around its start point, and at pos 0 it sits 0.5
                // above it.
                position.setPosition(
                    movement.movementStart!!.x,
                    cos(pos * 6.28f) * 0.5f + movement.movementStart!!.y
                )
            }
            MovementComponent.Type.HOR_HOVER -> {
                position.setPosition(
                    cos(pos * 6.28f) * 0.5f + movement.movementStart!!.x,
                    movement.movementStart!!.y
                )
            }
        }
    }
}
