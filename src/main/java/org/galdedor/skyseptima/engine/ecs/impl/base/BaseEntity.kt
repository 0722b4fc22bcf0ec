/*
 * Gives entities empty component, behaviour and processor lists by default, so subclasses override
 * only the lists they fill.
 */
package org.galdedor.skyseptima.engine.ecs.impl.base

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.engine.ecs.Entity
import org.galdedor.skyseptima.engine.ecs.Processor

abstract class BaseEntity : Entity {
    override val components: List<Component> = emptyList()
    override val behaviours: List<Behaviour> = emptyList()
    override val processor: List<Processor> = emptyList()
}
