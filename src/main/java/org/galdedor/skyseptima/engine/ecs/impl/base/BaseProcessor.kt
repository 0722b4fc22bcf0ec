/*
 * Supplies no-op defaults for every Processor hook, so subclasses override only the lifecycle
 * steps they need.
 */
package org.galdedor.skyseptima.engine.ecs.impl.base

import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.Processor

abstract class BaseProcessor : Processor {
    override fun init(context: Context) {}

    /**
     * Always true, so disposal is never held back by a processor that keeps this default.
     */
    override fun isReadyToDispose(context: Context): Boolean {
        return true
    }

    override fun listenOrder(order: Order, context: Context) {}

    override fun update(delta: Float, context: Context) {}
}
