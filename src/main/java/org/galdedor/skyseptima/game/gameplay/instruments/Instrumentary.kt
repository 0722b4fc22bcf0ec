/*
 * Owns the player's instruments, at most one per class, and routes input to the selected one.
 * Selection changes go through the private setter, which unselects the old instrument, selects the
 * new one and emits a swap event. action forwards to the selection and emits an action event.
 * passive, called each frame, moves off an instrument that is on cooldown and then ticks every
 * instrument.
 */
package org.galdedor.skyseptima.game.gameplay.instruments

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import kotlin.reflect.KClass
import org.galdedor.skyseptima.game.ecs.entities.special.Player
import org.galdedor.skyseptima.game.events.emitters.instrument.InstrumentEventEmitter

class Instrumentary {

	val emitter = InstrumentEventEmitter()
	var lastActionInstrument: Instrument? = null
	var selectedInstrument: Instrument? = null
		private set(value) {
			field?.unselect()
			value?.select()
			emitter.reselect(field, value)
			field = value
		}

	var instruments = emptyList<Instrument>()
		private set

	private val pool = mutableMapOf<KClass<out Instrument>, Instrument>()


	fun action(m: Vector2, player: Player) {
		val selected = selectedInstrument

		if (selected == null) {
			if (Gdx.app.logLevel >= Application.LOG_INFO)
				Gdx.app.log("[WARN] ", "No selected instruments in instrumentary. Skip action...")
			return
		}

		selected.action(m, player)
		// Switching to another instrument deactivates the one that acted before.
		if (lastActionInstrument != selected) lastActionInstrument?.deactivate()
		lastActionInstrument = selected
		emitter.action(selected)
	}

	fun passive(delta: Float) {
		// Switch away from a selected instrument that is on cooldown
		selectedInstrument?.takeIf { it.onCooldown }?.run {
			// Picks the first instrument in insertion order that is off cooldown; after a Lyre
			// action, this is what moves the selection away.
			val instrument = pool.values.first { !it.onCooldown }
			selectedInstrument = instrument
		}

		for (i in 0 until instruments.size) {
			instruments[i].passive(delta)
		}
	}


	inline fun <reified I : Instrument> add(instrument: I, noinline init: (I.() -> Unit) = {}) =
		add(instrument, I::class, init)

	fun <I : Instrument> add(instrument: I, cls: KClass<out I>, init: (I.() -> Unit) = {}) {
		// Adding another instrument of the same class replaces the old one in place and keeps the
		// original order.
		pool[cls] = instrument
		instrument.init()
		instruments = pool.values.toList()
	}

	inline fun <reified I : Instrument> peek(): I? = peek(I::class)

	@Suppress("UNCHECKED_CAST")
	fun <I : Instrument> peek(cls: KClass<out I>): I? = pool[cls] as? I

	inline fun <reified I : Instrument> select() {
		select(I::class)
	}

	fun <I : Instrument> select(cls: KClass<out I>) {
		// Instruments that are unavailable or on cooldown are ignored, and the selection stays
		// unchanged.
		peek(cls)
			?.takeIf { it.isAvailable && !it.onCooldown }
			?.apply { selectedInstrument = this }
	}

}
