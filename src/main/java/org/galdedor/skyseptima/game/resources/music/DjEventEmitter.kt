/*
 * Sends a BeatEvent through its processor each time beat is called, which Dj does on each beat
 * boundary and on each switch to the next queued handle.
 */
package org.galdedor.skyseptima.game.resources.music

import io.reactivex.processors.PublishProcessor
import org.galdedor.skyseptima.engine.tools.events.BaseEventEmitter
import org.galdedor.skyseptima.game.events.BeatEvent
import org.galdedor.skyseptima.game.events.GameEvent

class DjEventEmitter : BaseEventEmitter<GameEvent>() {
    override val publishMap = of {
        map[BeatEvent::class] = PublishProcessor.create<BeatEvent>()
    }
    fun beat() {
        val event = BeatEvent
        (publishMap[BeatEvent::class] as? PublishProcessor<BeatEvent>)?.onNext(event)
    }
}
