/*
 * Publishes combo changes: combo builds a ComboEvent from the new and previous counts and pushes
 * it to the processor registered for ComboEvent in publishMap.
 */
package org.galdedor.skyseptima.game.events.emitters.combo

import io.reactivex.processors.PublishProcessor

import org.galdedor.skyseptima.engine.tools.events.BaseEventEmitter
import org.galdedor.skyseptima.game.events.ComboEvent
import org.galdedor.skyseptima.game.events.GameEvent

class ComboEventEmitter : BaseEventEmitter<GameEvent>() {
    override val publishMap = of {
        map[ComboEvent::class] = PublishProcessor.create<ComboEvent>()

    }

    @Suppress("UNCHECKED_CAST")
    fun combo(
        combo: Int,
        prevCombo: Int,
    ){
        val event = ComboEvent(
            combo, prevCombo
        )
        // If the entry were missing or of another type, the safe cast gives null and the event is
        // dropped.
        val processor = publishMap[ComboEvent::class] as? PublishProcessor<ComboEvent>
        processor?.onNext(event)
    }
}
