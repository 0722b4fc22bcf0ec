/*
 * Base for player instruments. Subclasses supply the cooldown length, price and action, while
 * passive advances the shared cooldown state each frame. Localized texts come from the given
 * Strings, with placeholder fallbacks.
 */
package org.galdedor.skyseptima.game.gameplay.instruments

import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.entities.special.Player
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings

abstract class Instrument(private val strings: Strings) {

	abstract val cooldownTime: Float
	var cooldown = 0f
		set(value) {
			field = value.coerceIn(0f, cooldownTime)
		}

	var onCooldown = false
		set(value) {
			// Starting a cooldown always restarts the timer from zero.
			if (value) cooldown = 0f
			field = value
		}

	var isAvailable = true
	abstract val price: Int

	open val icon = IconAsset.NO_ICON

	val name get() = strings.getOr("name", "%name%")
	val description get() = strings.getOr("description", "%description%")

	val usage get() = strings.getOr("usage", "%usage%")
	val usageFlow get() = strings.getOr("usage_flow", "%usage(flow)%")


	abstract fun action(target: Vector2, player: Player)
	open fun select() {}
	open fun unselect() {}

	open fun passive(delta: Float) {
		if (onCooldown) {
			cooldown += delta
			// Because the setter clamps, cooldown lands exactly on cooldownTime. With cooldownTime
			// 10 and delta 3, the fourth call clamps 12 to 10 and ends the cooldown.
			if (cooldown >= cooldownTime) {
				onCooldown = false
				cooldown = 0f
			}
		}
	}

	open fun onHit(with: GameEntity) {}

	open fun deactivate() {}

}
