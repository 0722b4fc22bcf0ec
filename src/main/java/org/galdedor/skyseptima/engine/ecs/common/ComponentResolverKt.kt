@file:JvmName("ComponentResolverKt")

package org.galdedor.skyseptima.engine.ecs.common

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.engine.ecs.Entity

/**
 * Resolve the components required by [entity]
 *
 * Each behaviour and processor of the entity declares the ids of the components it uses;
 * a [Component] is created in this step for every distinct id.
 *
 * For this resolution to happen, [constructors] need to bind their [Int] IDs to a function creating the requested [Component]
 * [additionalComponents] allows to pass in IDs that are not covered by the entity's behaviours or processors
 */
fun resolveComponents(
    entity: Entity,
    additionalComponents: List<Int> = emptyList(),
    builder: ComponentResolverBuilder = ComponentResolverBuilder(),
    constructors: ComponentResolverBuilder.() -> Unit = {}
) =
    builder.apply(constructors).build().resolve(entity, additionalComponents)
