/*
 * Holds the changing state of one comic character: role, position, scale, mirroring, alpha and
 * emotion bubble. prepareNewAction sets up the actor when an action starts. It resets the flip
 * guard, sets the starting alpha or emotions, and advances the emotion status. act then applies
 * the action each frame, using its progress and the frame delta. Comix reads the exposed position,
 * scale, alpha and emotion fields to draw the actor.
 */
package org.galdedor.skyseptima.game.comix

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2

class ComixActor(
    var role: Role,
    startX: Float = 0f,
    startY: Float = 0f,
    var reflect: Boolean = false
) {
    val position = Vector2(startX, startY)
    val scale = Vector2(1f, 1f)

    fun act(action: ComixAction, progress: Float, deltaTime: Float) {
        when (action.type) {
            is TranslateFadeOutAction -> {
                // Fades out while moving. Alpha reaches 0 at progress 1.
                alpha = 1f - Interpolation.pow2Out.apply(progress)
                position.add(
                    action.type.dx * deltaTime,
                    action.type.dy * deltaTime
                )
            }
            is TranslateAction -> {
                // Movement is per frame: dx and dy are scaled by the frame delta, not by progress.
                position.add(
                    action.type.dx * deltaTime,
                    action.type.dy * deltaTime
                )
            }
            is FlipAction -> {
                // Shrink to zero width, then grow back; the change happens at the midpoint
                scale.x = if (progress < .5f) {
                    // Example: progress 0.25 gives scale 0.5, 0.5 gives 0, and 0.75 gives 0.5
                    // again.
                    1f - 2 * progress
                } else {
                    2 * (progress - .5f)
                }
                // wasReflected makes the mirror toggle only once per action, even though many
                // frames pass the midpoint.
                if (progress > .5f && !wasReflected) {
                    reflect = !reflect
                    wasReflected = true
                }
            }
            is ChangeRole -> {
                scale.x = if (progress < .5f) {
                    1f - 2 * progress
                } else {
                    2 * (progress - .5f)
                }
                if (progress > .5f && !wasReflected) {
                    // Uses the same squash as a flip but swaps the role at the midpoint, and
                    // shares the wasReflected guard.
                    role = action.type.newRole
                    wasReflected = true
                }
            }
            is FadeIn -> alpha = Interpolation.pow2In.apply(progress)
            is FadeOut -> {
                alpha = 1f - Interpolation.pow2Out.apply(progress)
            }
            is SayAction -> Unit
            is WaitAction -> Unit
            else -> throw NotImplementedError()
        }
    }

    val x: Float get() = position.x
    val y: Float get() = position.y

    val scaleX: Float get() = scale.x
    val scaleY: Float get() = scale.y

    var alpha = 1f
    var emotions: List<Emotion> = emptyList()

    enum class EmotionStatus {
        SHOW, STAY, HIDE
    }

    /**
     * Null means no emotion bubble is shown.
     */
    var emotionStatus: EmotionStatus? = null

    private var wasReflected = false

    fun prepareNewAction(action: ComixAction) {
        when (action.type) {
            is FlipAction -> wasReflected = false
            is ChangeRole -> wasReflected = false
            is SayAction -> emotions = action.type.emotions
            is FadeIn -> alpha = 0f
            is FadeOut, is TranslateFadeOutAction -> alpha = 1f
            is TranslateAction, is WaitAction -> Unit
        }
        // Say starts a bubble and a following Wait keeps it, while any other action hides a
        // staying bubble. For example, Say, Wait, Translate gives SHOW, STAY, HIDE. A Say followed
        // directly by a Translate drops straight to null.
        emotionStatus = when (action.type) {
            is SayAction -> EmotionStatus.SHOW
            is WaitAction -> when (emotionStatus) {
                EmotionStatus.SHOW, EmotionStatus.STAY -> EmotionStatus.STAY
                EmotionStatus.HIDE -> null
                null -> null
            }
            else -> when (emotionStatus) {
                EmotionStatus.STAY -> EmotionStatus.HIDE
                else -> null
            }
        }
    }
}
