/*
 * Checks how EventConductor merges several emitters. For each event type it takes the stream of
 * the first emitter in its argument list that publishes that type. A type that no emitter
 * publishes yields an EventNotFound error. Disposing the conductor completes the Beat stream it
 * handed out.
 */
package org.galdedor.skyseptima.engine.tools.events

import org.junit.Assert.assertEquals
import org.junit.Test

class EventConductorTest {
    open class Ev(val n: Int)
    class Hit(n: Int) : Ev(n)
    class Beat(n: Int) : Ev(n)
    class Combo(n: Int) : Ev(n)

    class HitBeat : BaseEventEmitter<Ev>() {
        override val publishMap = of { event<Hit>(); event<Beat>() }
    }

    class BeatOnly : BaseEventEmitter<Ev>() {
        override val publishMap = of { event<Beat>() }
    }

    @Test fun `the conductor hands each type the stream of the first emitter that has it`() {
        val first = HitBeat()
        val second = BeatOnly()
        val conductor = EventConductor(first, second)
        val seen = mutableListOf<String>()
        conductor.get<Hit>().subscribe { seen += "hit ${it.n}" }
        conductor[Beat::class].subscribe({ seen += "beat ${it.n}" }, {}, { seen += "beat done" })
        first.emit(Hit(1))
        first.emit(Beat(2))
        // The second emitter also publishes Beat, but the conductor already took the first
        // emitter's Beat stream, so Beat(3) never reaches the subscriber. Neither emitter
        // publishes Combo, so Combo(4) is dropped.
        second.emit(Beat(3))
        first.emit(Combo(4))
        assertEquals(listOf("hit 1", "beat 2"), seen)

        conductor.get<Combo>().test().assertError(EventNotFound::class.java)

        conductor.dispose()
        assertEquals("beat done", seen.last())
    }
}
