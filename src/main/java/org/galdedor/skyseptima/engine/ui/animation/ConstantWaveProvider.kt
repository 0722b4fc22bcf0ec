/*
 * Shifts time by each node's normalized wave position and wraps, e.g. 0.6 plus 0.5 gives 0.1.
 */
package org.galdedor.skyseptima.engine.ui.animation

import org.galdedor.skyseptima.engine.ui.Node

class ConstantWaveProvider : WaveProvider(0f) {
    override fun provide(node: Node, t: Float): Float {
        return (weightedDistance(distance(node)) + t) % 1f
    }
}
