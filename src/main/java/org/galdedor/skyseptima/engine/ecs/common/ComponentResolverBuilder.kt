/*
 * Collects a constructor for each component id and builds a ComponentResolver from them; an
 * unregistered id throws IllegalArgumentException, and adding an id twice keeps the last
 * constructor.
 */
package org.galdedor.skyseptima.engine.ecs.common

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.engine.ecs.Entity

class ComponentResolverBuilder {

    private val constructors = mutableMapOf<Int, (Entity) -> Component>()

    fun add(id: Int, construct: (Entity) -> Component) = this.also {
        constructors.put(id, construct)
    }

    fun build(): ComponentResolver {
        // The copy means later add calls do not change resolvers that were already built.
        val snapshotConstructors = constructors.toMap()

        return ComponentResolver { id, entity ->
            snapshotConstructors[id]?.invoke(entity)
                ?: throw IllegalArgumentException("No known construction for component with id $id")
        }
    }

}
