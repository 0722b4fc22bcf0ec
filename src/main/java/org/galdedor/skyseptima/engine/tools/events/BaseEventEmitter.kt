/*
 * Routes events through one PublishProcessor per registered event class: a subclass supplies
 * publishMap, often built with of, emit pushes into it, connections and getStream hand the
 * processors to subscribers, and dispose completes them all.
 */
package org.galdedor.skyseptima.engine.tools.events

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import kotlin.reflect.KClass

abstract class BaseEventEmitter<E : Any> : EventEmitter<E> {

    abstract val publishMap: Map<KClass<out E>, PublishProcessor<out E>>

    override fun dispose() {
        publishMap.values.forEach { processor -> processor.onComplete() }
    }

    override fun connections(): Collection<EventEmitter.EventStream<E>> =
        publishMap.map { eventMap ->
            EventEmitter.EventStream(eventMap.key, eventMap.value)
        }


   /**
    * The key is the reified static type T, not the event's runtime class; an unregistered T makes
    * the safe cast yield null and the event is dropped.
    */
   inline fun <reified T: E> emit(event: T) {
        @Suppress("UNCHECKED_CAST")
        (publishMap[T::class] as? PublishProcessor<T>)?.onNext(event)
    }

    inline fun <reified T : E> getStream(): Flowable<out E>? = getStream<T>(T::class)

    infix fun <T : E> getStream(kc: KClass<out E>): Flowable<out E>? {
        return publishMap[kc]
    }

    class Builder<E : Any> {

        val map: MutableMap<KClass<out E>, PublishProcessor<out E>> = mutableMapOf()

       inline fun <reified T : E> event() {
            // Registering the same class twice replaces the earlier processor.
            map[T::class] = PublishProcessor.create<T>()
        }

        fun finish() = map.toMap()

    }

    inline fun of(build: Builder<E>.() -> Unit): Map<KClass<out E>, PublishProcessor<out E>> {
        val builder = Builder<E>()
        builder.build()
        return builder.finish()
    }



}
