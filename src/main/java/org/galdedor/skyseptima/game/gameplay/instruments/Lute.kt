/*
 * Jump instrument with no cooldown and no price. Its action launches the player toward the target,
 * at a velocity taken from the capped offset to that target.
 */
package org.galdedor.skyseptima.game.gameplay.instruments

import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.utils.minus
import org.galdedor.skyseptima.game.ecs.entities.special.Player
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings

class Lute : Instrument(STRINGS) {

	override val cooldownTime = 0f
	override val price = 0
	override val icon = IconAsset.LUTE

	override fun action(target: Vector2, player: Player) {
		val position = player.physics.body.position
		val dif = target - position
		// Clamp the jump vector to MAX_LEN
		if (dif.len() > MAX_LEN) {
			dif.nor()
			dif.scl(MAX_LEN)
		}
		// Example: an offset of (6, 8) has length 10 and is scaled to (4.8, 6.4), which gives a
		// velocity of (4.8, 13.9).
		player.physics.body.setLinearVelocity(dif.x / TIME, (dif.y + 7.5f) / TIME2)
	}


	companion object {
		const val MAX_LEN = 8f
		const val TIME = 1f
		const val TIME2 = 1f
		val STRINGS = Strings("instruments/lute")
	}

}
