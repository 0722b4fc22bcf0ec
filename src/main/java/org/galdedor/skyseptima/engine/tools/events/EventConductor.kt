/*
 * Merges the streams of several emitters, gathered once at construction, so callers can look up a
 * Flowable by event class; dispose forwards to every emitter.
 */
package org.galdedor.skyseptima.engine.tools.events

import io.reactivex.Flowable
import kotlin.reflect.KClass

class EventConductor<E : Any>(vararg emitters: EventEmitter<out E>) {

    private val emitters: List<EventEmitter<out E>> = emitters.toList()

    private val streams = mutableListOf<EventEmitter.EventStream<out E>>()

    init {
        emitters.forEach { streams.addAll(it.connections()) }
    }

    fun dispose() {
        emitters.forEach(EventEmitter<E>::dispose)
    }

    inline fun <reified T : E> get(): Flowable<T> = get(T::class)

    infix operator fun <T : E> get(kc: KClass<T>): Flowable<T> {
        // The first matching stream wins, so a class offered by two emitters resolves to the
        // earlier one; no match gives an error Flowable with EventNotFound.
        return streams.firstOrNull() { stream -> stream.type == kc}?.let {
            it.stream as? Flowable<T>
        } ?: Flowable.error(EventNotFound(kc))
    }

}
