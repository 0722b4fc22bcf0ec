package org.galdedor.skyseptima.engine.tools.events

import kotlin.reflect.KClass

/**
 * EventConductor passes this to Flowable.error as a value rather than throwing it.
 */
class EventNotFound(cls: KClass<*>)
    : Exception("Trying to get event with type \"$cls\", but there is no such. Returning empty stream..")
