/*
 * Blends two ints linearly and rounds up, e.g. 0 to 3 at 0.5 gives 2.
 */
package org.galdedor.skyseptima.engine.tools.animator

import kotlin.math.ceil

object IntMutator : Mutator<Int> {
    override fun mutate(start: Int, end: Int, alpha: Float): Int {
        return ceil((end - start) * alpha + start).toInt()
    }
}
