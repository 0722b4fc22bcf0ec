/*
 * Tracks a running hit streak. GREAT or GOOD hits grow it, while MEH hits and player hits reset
 * it. Every accepted change is reported to the emitter before it is stored, and the companion maps
 * a streak to a weight tier and a score multiplier.
 */
package org.galdedor.skyseptima.game.gameplay

import org.galdedor.skyseptima.game.events.HitEvent
import org.galdedor.skyseptima.game.events.emitters.combo.ComboEventEmitter
import org.galdedor.skyseptima.game.resources.music.Accuracy

class Combo(val max: Int? = null) {

	val emitter = ComboEventEmitter()
	var isEnabled = true

	enum class Weight(val min: Int) {
		LOW(0),
		MEDIUM(15),
		HIGH(30),
	}

	var current = 0
		set(value) {
			// Values above max are dropped, so the streak stays at max. While disabled, nothing is
			// stored or emitted.
			if(max != null && value > max) return
			if(isEnabled) {
				emitter.combo(value, field)
				field = value
			}
		}

	fun eventHit(event: HitEvent) {
		when(event.accuracy) {
			Accuracy.GREAT, Accuracy.GOOD ->  {
				current++
			}
			Accuracy.MEH -> current = 0
			else -> {}
		}
	}

	fun playerHit() { current = 0 }


	companion object {
		/**
		 * Example: a combo of 20 passes MEDIUM's 15 but not HIGH's 30, so toMultiplier gives 0.5.
		 */
		fun toWeight(combo: Int) = when {
			combo >= Weight.HIGH.min -> Weight.HIGH
			combo >= Weight.MEDIUM.min -> Weight.MEDIUM
			else -> Weight.LOW
		}

		fun toMultiplier(combo: Int) = toMultiplier(toWeight(combo))

		fun toMultiplier(weight: Weight?) = when(weight) {
			Weight.MEDIUM -> 0.5f
			Weight.HIGH -> 1f
			else -> 0f
		}

	}

}
