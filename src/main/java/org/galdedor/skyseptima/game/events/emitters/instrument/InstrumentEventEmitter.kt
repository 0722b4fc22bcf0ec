/*
 * Publishes instrument gameplay events through per-type RxJava processors. publishMap pairs each
 * event class with its PublishProcessor, and action and reselect each build an event, look up the
 * processor by that class and push the event to whoever is subscribed at that moment.
 */
package org.galdedor.skyseptima.game.events.emitters.instrument

import io.reactivex.processors.PublishProcessor
import kotlin.reflect.KClass
import org.galdedor.skyseptima.engine.tools.events.BaseEventEmitter
import org.galdedor.skyseptima.game.events.GameEvent
import org.galdedor.skyseptima.game.events.InstrumentActionEvent
import org.galdedor.skyseptima.game.events.InstrumentSwapEvent
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument

class InstrumentEventEmitter : BaseEventEmitter<GameEvent>() {

	override val publishMap: Map<KClass<out GameEvent>, PublishProcessor<out GameEvent>> = of {
		map[InstrumentSwapEvent::class] = PublishProcessor.create<InstrumentSwapEvent>()
		map[InstrumentActionEvent::class] = PublishProcessor.create<InstrumentActionEvent>()
	}


	/**
	 * The safe cast can only check the processor type, because its event type is erased at
	 * runtime. If the map has no entry for the class, nothing is emitted.
	 */
	@Suppress("UNCHECKED_CAST")
	fun action(instrument: Instrument) {
		val event = InstrumentActionEvent(instrument)
		(publishMap[InstrumentActionEvent::class] as? PublishProcessor<InstrumentActionEvent>)?.onNext(event)
	}

	@Suppress("UNCHECKED_CAST")
	fun reselect(old: Instrument?, instrument: Instrument?) {
		val event = InstrumentSwapEvent(old, instrument)
		(publishMap[InstrumentSwapEvent::class] as? PublishProcessor<InstrumentSwapEvent>)?.onNext(event)
	}


}
