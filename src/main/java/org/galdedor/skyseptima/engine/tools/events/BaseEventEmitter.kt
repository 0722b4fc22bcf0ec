package org.galdedor.skyseptima.engine.tools.events

import io.reactivex.Flowable as a
import io.reactivex.processors.PublishProcessor as b_2
import kotlin.reflect.KClass

abstract class BaseEventEmitter<E : Any> : EventEmitter<E> {

    abstract val publishMap: Map<KClass<out E>, b_2<out E>>

    override fun dispose() {
        publishMap.values.forEach { processor -> processor.onComplete() }
    }

    override fun connections(): Collection<EventEmitter.EventStream<E>> =
        publishMap.map { eventMap ->
            EventEmitter.EventStream(eventMap.key, eventMap.value)
        }


   /**
    * Lookup uses the static type T, not the event's runtime class; an event whose type has no
    * entry is silently dropped.
    */
   inline fun <reified T: E> emit(event: T) {
        @Suppress("UNCHECKED_CAST")
        (publishMap[T::class] as? b_2<T>)?.onNext(event)
    }

    inline fun <reified T : E> getStream(): a<out E>? = getStream<T>(T::class)

    infix fun <T : E> getStream(kc: KClass<out E>): a<out E>? {
        return publishMap[kc]
    }

    class Builder<E : Any> {

        val map: MutableMap<KClass<out E>, b_2<out E>> = mutableMapOf()

       /**
        * Registering the same type twice replaces the earlier entry.
        */
       inline fun <reified T : E> event() {
            map[T::class] = b_2.create<T>()
        }

        /**
         * toMap returns a new map, so later event() calls do not change a finished map.
         */
        fun finish() = map.toMap()

    }

    inline fun of(build: Builder<E>.() -> Unit): Map<KClass<out E>, b_2<out E>> {
        val builder = Builder<E>()
        builder.build()
        return builder.finish()
    }



}
