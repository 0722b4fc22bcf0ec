package org.galdedor.skyseptima.engine.states.camera.attachableCamera

import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.states.camera.shakableCamera.ShakableCamera
import org.galdedor.skyseptima.engine.utils.averageTranslation
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.entities.special.Player
import org.galdedor.skyseptima.game.utils.getPosition

/**
 * A camera that can attach to entities. The order of following can be chosen on each axis.
 */
class AttachableCamera(
    var followX: FollowOrder = FollowOrder.BOTH,
    var followY: FollowOrder = FollowOrder.BOTH
) : ShakableCamera() {
    companion object {
        /** The speed of translation to perform the smooth following */
        @JvmField
        var TRANSLATION_SPEED: Float = 0.075f
    }

    /** The target of this attachable camera */
    var target: Player? = null

    /** Second target of this attachable camera */
    var target2: GameEntity? = null

    /** Internal variable used to perform camera translation when smoothing */
    private val cameraPosition = Vector2()

    /** Internal variable used to record center position of camera following entity */
    private val centerPosition = Vector2()

    /** Vertical offset as a fraction of viewport height */
    var offset: Float = 0.25f

    /** Boolean to use linear translation instead of instant translation */
    var isSmoothing: Boolean = true

    /** Update the camera */
    fun update(updateFrustum: Boolean, delta: Float) {
        target?.let { entity ->
            centerPosition.x = entity.position.x
            centerPosition.y = entity.position.y

            // With a second target, the center is the midpoint between both targets
            target2?.let { entity2 ->
                centerPosition.add(entity2.getPosition()?.x ?: 0f, entity2.getPosition()?.y ?: 0f)
                centerPosition.scl(0.5f)
            }

            // The shift is offset times viewport height: 0.25 of a 10-unit viewport gives 2.5.
            centerPosition.add(0f, offset * viewportHeight)

            cameraPosition.x = position.x
            cameraPosition.y = position.y
            val vector = cameraPosition.x - centerPosition.x to
                    cameraPosition.y - centerPosition.y
            // An axis follows only when the camera sits below the center and the order is
            // ascending, or above it and descending. With followY ASCENDING, camera y 10 and
            // center y 14 it follows; with center y 6 it holds.
            val update = (vector.first < 0 && followX.isAscending() ||
                    vector.first > 0 && followX.isDescending()) to
                    (vector.second < 0 && followY.isAscending() ||
                    vector.second > 0 && followY.isDescending())

            val targetX = update.first
            val targetY = update.second

            if (isSmoothing) {
                val translation = averageTranslation(
                    cameraPosition,
                    centerPosition,
                    delta.coerceAtMost(1f),
                    TRANSLATION_SPEED
                )
                translate(
                    if (targetX) translation.x else 0f,
                    if (targetY) translation.y else 0f
                )
            } else {
                if (targetX) {
                    position.x = centerPosition.x
                }
                if (targetY) {
                    position.y = centerPosition.y
                }
            }
        }
        // Runs after following so the shake is applied on top of the followed position.
        super.update(updateFrustum)
    }

    /** Update the camera */
    override fun update(updateFrustum: Boolean) {
        // Without a frame time, a full one-second step is assumed.
        update(updateFrustum, 1f)
    }

    /** Indicate on which order the camera should be following the entity */
    enum class FollowOrder {
        /** The camera should follow entity only from lower value to upper value */
        ASCENDING,

        /** The camera should follow entity only from upper value to lower value */
        DESCENDING,

        /** The camera should always follow entity */
        BOTH,

        /** The camera should never follow entity */
        NOT_FOLLOW;

        /** Indicates whether follow order is from lower to upper value */
        fun isAscending() = this == ASCENDING || this == BOTH

        /** Indicates whether follow order is from upper to lower value */
        fun isDescending() = this == DESCENDING || this == BOTH
    }
}
