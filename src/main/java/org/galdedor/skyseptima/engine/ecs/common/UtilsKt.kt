@file:JvmName("UtilsKt")

package org.galdedor.skyseptima.engine.ecs.common

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.engine.ecs.Engine
import org.galdedor.skyseptima.engine.ecs.Entity

/**
 * Returns the first component of this entity with the given [id], or null when there is none
 * */
@Suppress("UNCHECKED_CAST")
fun <C : Component> Entity.getComponentById(id: Int): C? = components.firstOrNull { it.id == id } as? C

/**
 * Runs the same pass as a frame update, including the first-time init, with a delta of zero.
 */
fun <E : Entity> Engine<E>.update() = update(0f)
