/*
 * Contract for producing a value between start and end from a progress fraction alpha.
 */
package org.galdedor.skyseptima.engine.tools.animator

interface Mutator<T> {
    fun mutate(start: T, end: T, alpha: Float): T
}
