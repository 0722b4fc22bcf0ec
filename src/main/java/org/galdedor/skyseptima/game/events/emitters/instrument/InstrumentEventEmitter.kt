package org.galdedor.skyseptima.game.events.emitters.instrument

import d.a.l.b_2
import kotlin.reflect.KClass
import org.galdedor.skyseptima.engine.tools.events.BaseEventEmitter
import org.galdedor.skyseptima.game.events.GameEvent
import org.galdedor.skyseptima.game.events.InstrumentActionEvent
import org.galdedor.skyseptima.game.events.InstrumentSwapEvent
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument

class InstrumentEventEmitter : BaseEventEmitter<GameEvent>() {

	/**
	 * Each event type published here needs an entry. action and reselect look up their publisher
	 * by class and do nothing if the entry is missing or has another type.
	 */
	override val publishMap: Map<KClass<out GameEvent>, b_2<out GameEvent>> = of {
		map[InstrumentSwapEvent::class] = b_2<InstrumentSwapEvent>()
		map[InstrumentActionEvent::class] = b_2<InstrumentActionEvent>()
	}


	@Suppress("UNCHECKED_CAST")
	fun action(instrument: Instrument) {
		val event = InstrumentActionEvent(instrument)
		(publishMap[InstrumentActionEvent::class] as? b_2<InstrumentActionEvent>)?.b(event)
	}

	/**
	 * old or instrument is null when nothing was, or will be, selected.
	 */
	@Suppress("UNCHECKED_CAST")
	fun reselect(old: Instrument?, instrument: Instrument?) {
		val event = InstrumentSwapEvent(old, instrument)
		(publishMap[InstrumentSwapEvent::class] as? b_2<InstrumentSwapEvent>)?.b(event)
	}


}
