/*
 * Entity data identified by an integer id that can be reset.
 */
package org.galdedor.skyseptima.engine.ecs

@Suppress("PropertyName")
interface Component {
    val id: Int
    fun reset()
}
