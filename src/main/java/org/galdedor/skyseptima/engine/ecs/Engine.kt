/*
 * Contract for an engine that holds entities, routes orders to them and steps them by time.
 */
package org.galdedor.skyseptima.engine.ecs

interface Engine<E : Entity> {

    fun addEntity(entity: E): E

    fun removeEntity(entity: E): Boolean

    fun sendOrder(order: Order)

    fun sendOrderTo(entity: E, order: Order)

    fun update(delta: Float)

    fun clear()
}
