/*
 * Lets a system look up components by id, nullable when absent.
 */
package org.galdedor.skyseptima.engine.ecs

interface Context {
    fun <C : Component> query(id: Int): C?
}
