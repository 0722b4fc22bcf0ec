/*
 * Contract for sources of typed events: connections pairs each event class with its Flowable, and
 * dispose ends them.
 */
package org.galdedor.skyseptima.engine.tools.events

import io.reactivex.Flowable
import kotlin.reflect.KClass

interface EventEmitter<out E : Any> {

    fun connections(): Collection<EventStream<out E>>

    fun dispose();

    class EventStream<out E : Any>(
        val type: KClass<out E>,
        val stream: Flowable<out E>,
    ) {

        constructor(pair: Pair<KClass<out E>, Flowable<out E>>)
                : this(pair.first, pair.second)

        fun toPair() = type to stream

    }

}
