/*
 * Behaviour base with empty init and update and a disposal check that always returns true;
 * subclasses supply id and usingComponents.
 */
package org.galdedor.skyseptima.engine.ecs.impl.base

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Context

abstract class BaseBehaviour : Behaviour {

    override fun init(context: Context) {}

    override fun isReadyToDispose(context: Context): Boolean = true

    override fun update(delta: Float, context: Context) {}
}
