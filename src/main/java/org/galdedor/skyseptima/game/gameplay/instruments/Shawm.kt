/*
 * Dashes the player toward a target, then brakes the dash on each passive call. action stores the
 * player and sets its velocity, and onHit only raises isHit while that player is stored. passive
 * then bounces the player after a hit, damps the speed, or calls deactivate once the speed is
 * below NORMAL_POINT.
 */
package org.galdedor.skyseptima.game.gameplay.instruments

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Interpolation
import kotlin.math.min
import org.galdedor.skyseptima.engine.utils.minus
import org.galdedor.skyseptima.engine.utils.times
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.entities.special.Player
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings

class Shawm : Instrument(STRINGS) {

    var player: Player? = null
    var isHit = false
    var velocityReduction = 0f

    /**
     * The damping factor grows with distance: a target 5 units away gives pow2Out(0.5) = 0.75 and
     * a factor of about 0.61, while one 10 or more units away gives the full 0.818034.
     */
    override fun action(target: Vector2, player: Player) {
        val position = player.physics.body.position
        val difference = target - position

        // Speed is 200 whatever the distance. A target on the player's own position normalizes to
        // a zero vector, so the first passive call deactivates.
        player.physics.body.setLinearVelocity(difference.cpy().nor() * SPEED)
        this.player = player
        player.status.state = StatusComponent.State.ATTACK
        // Longer dashes slow down more gently
        velocityReduction = Interpolation.pow2Out.apply(min(difference.len() / MAX_LENGTH, 1f)) * BASE_VEL_REDUCTION
        onCooldown = true
    }

    override fun deactivate() {
        player?.status?.state = StatusComponent.State.FREE
        player = null
    }

    override fun onHit(with: GameEntity) {
        if (player != null) isHit = true
    }

    override fun passive(delta: Float) {
        super.passive(delta)
        val player = this.player ?: return

        // The bounce keeps the vertical direction, flips the horizontal one and sets the speed to
        // 10.5.
        if (isHit) {
            // Bounce off the hit target
            player.physics.body.setLinearVelocity(player.physics.body.linearVelocity.cpy().nor().scl(NORMAL_POINT * 1.5f).apply { x *= -1 })
            player.status.state = StatusComponent.State.FREE
            this.player = null
            isHit = false
        } else if (player.physics.body.linearVelocity.len() >= NORMAL_POINT) {
            // The factor is applied once per call and is not scaled by delta: at 0.818 per call, a
            // speed of 200 falls under 7 after 17 calls.
            player.physics.body.setLinearVelocity(player.physics.body.linearVelocity * velocityReduction)
        } else {
            deactivate()
        }
    }

    companion object {
        @JvmField
        val STRINGS = Strings("instruments/shawm")
        const val SPEED = 200f
        const val BASE_VEL_REDUCTION = 0.818034f
        const val NORMAL_POINT = 7f
        const val MAX_LENGTH = 10f
    }

    override val cooldownTime: Float = 5F
    override val price: Int = 1000
    override val icon: IconAsset = IconAsset.SHAWM
}
