/*
 * Publishes hits: hit wraps coordinates and accuracy in a HitEvent and pushes it to the processor
 * registered for HitEvent in publishMap.
 */
package org.galdedor.skyseptima.game.events.emitters.input

import com.badlogic.gdx.math.Vector2

import io.reactivex.processors.PublishProcessor

import kotlin.reflect.KClass

import org.galdedor.skyseptima.engine.tools.events.BaseEventEmitter
import org.galdedor.skyseptima.game.events.GameEvent
import org.galdedor.skyseptima.game.events.HitEvent
import org.galdedor.skyseptima.game.resources.music.Accuracy

class InputEventEmitter : BaseEventEmitter<GameEvent>() {
    override val publishMap: Map<KClass<out GameEvent>, PublishProcessor<out GameEvent>> = of {
        map[HitEvent::class] = PublishProcessor.create<HitEvent>()
    }

    @Suppress("UNCHECKED_CAST")
    fun hit(coords: Vector2, accuracy: Accuracy) {
        val event = HitEvent(coords, accuracy)
        // If the entry were missing or of another type, the safe cast gives null and the event is
        // dropped.
        val processor = publishMap[HitEvent::class] as? PublishProcessor<HitEvent>
        processor?.onNext(event)
    }
}
