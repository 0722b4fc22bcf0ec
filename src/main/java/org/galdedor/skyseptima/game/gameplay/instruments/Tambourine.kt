/*
 * Holds the player still in the air: action stops the player and turns off gravity. The hold ends
 * when onHit fires or the instrument is unselected. Both exits restore gravity, give an upward
 * push, drop the stored player and start the cooldown, so the cooldown begins only after the hold.
 */
package org.galdedor.skyseptima.game.gameplay.instruments

import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.entities.special.Player
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.utils.getPhysic

class Tambourine : Instrument(STRINGS) {
    var player: Player? = null

    override fun action(target: Vector2, player: Player) {
        player.physics.body.setLinearVelocity(0f, 0f)
        player.physics.body.gravityScale = 0f
        this.player = player
    }

    override fun onHit(with: GameEntity) {
        player?.physics?.body?.gravityScale = 1f
        // Gravity is restored with an upward speed of 10. The first argument is the hit entity's
        // x velocity, or 0 when it has no physics.
        player?.physics?.body?.setLinearVelocity(with.getPhysic()?.body?.linearVelocity?.x ?: 0f, 10f)
        player = null
        onCooldown = true
    }

    /**
     * Leaving mid-hold gives a smaller upward speed of 5 and no sideways motion. With no stored
     * player, only the cooldown is set.
     */
    override fun unselect() {
        player?.physics?.body?.gravityScale = 1f
        player?.physics?.body?.setLinearVelocity(0f, 5f)
        player = null
        onCooldown = true
    }

    companion object {
        @JvmField
        val STRINGS = Strings("instruments/tambourine")
    }

    override val cooldownTime: Float = 10F
    override val price: Int = 2000
    override val icon: IconAsset = IconAsset.TAMBOURINE
}
