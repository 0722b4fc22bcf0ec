/*
 * Linearly blends two floats: alpha 0 gives start, 1 gives end.
 */
package org.galdedor.skyseptima.engine.tools.animator

object FloatMutator : Mutator<Float> {
    override fun mutate(start: Float, end: Float, alpha: Float): Float {
        return (end - start) * alpha + start
    }
}
