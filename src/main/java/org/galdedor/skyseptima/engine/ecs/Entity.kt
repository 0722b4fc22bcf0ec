/*
 * An entity lists its components, its behaviours and its processors.
 */
package org.galdedor.skyseptima.engine.ecs

interface Entity {
    val components: List<Component>
    val behaviours: List<Behaviour>
    val processor: List<Processor>
}
