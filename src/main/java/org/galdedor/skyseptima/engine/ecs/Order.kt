/*
 * A message that processors can receive, identified by an integer id.
 */
package org.galdedor.skyseptima.engine.ecs

interface Order {
    val id: Int
}
