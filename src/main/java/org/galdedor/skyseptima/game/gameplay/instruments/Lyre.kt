/*
 * Teleport instrument with a cooldown. Selecting it starts preparation, during which slowingFactor
 * drops to SLOWING_FACTOR. The action then moves the player to the target, stores the offset in
 * lastTeleport and starts the cooldown.
 */
package org.galdedor.skyseptima.game.gameplay.instruments

import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.utils.minus
import org.galdedor.skyseptima.game.ecs.entities.special.Player
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings

class Lyre : Instrument(STRINGS) {

	override val cooldownTime = 10f
	override val price = 2000
	override val icon = IconAsset.LYRE

	var isPreparation = false
	val slowingFactor get() = if (isPreparation) SLOWING_FACTOR else 1f

	val lastTeleport = Vector2()

	override fun action(target: Vector2, player: Player) {
		// Without preparation, the action does nothing.
		if (!isPreparation) return
		val position = player.physics.body.position
		lastTeleport.set(target - position)
		player.physics.body.setLinearVelocity(.0f, 5.0f)
		player.physics.body.setPosition(target.x, target.y)
		onCooldown = true
		isPreparation = false
	}

	override fun select() {
		isPreparation = true
	}

	/**
	 * Switching away from the lyre starts its cooldown even if it was never used.
	 */
	override fun unselect() {
		isPreparation = false
		onCooldown = true
	}


	companion object {
		val STRINGS = Strings("instruments/lyre")

		const val SLOWING_FACTOR = 0.1f
	}

}
