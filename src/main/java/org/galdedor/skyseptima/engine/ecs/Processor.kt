/*
 * A system that also reacts to orders, with a context for component lookup.
 */
package org.galdedor.skyseptima.engine.ecs

interface Processor : System {

    fun listenOrder(order: Order, context: Context)

}
