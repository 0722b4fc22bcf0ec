/*
 * Builds an entity's components by collecting the component ids used by all its behaviours and
 * processors, adding any extra ids, dropping duplicates and constructing one component per id.
 */
package org.galdedor.skyseptima.engine.ecs.common

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.engine.ecs.Entity

class ComponentResolver(val constructor: (Int, Entity) -> Component) {

    fun resolve(entity: Entity, additionalComponents: List<Int> = emptyList()): List<Component> {
        return (entity.behaviours + entity.processor)
            .flatMap { it.usingComponents }
            .plus(additionalComponents)
            .distinct()
            .map { constructor(it, entity) }
    }

}
