package org.galdedor.skyseptima.engine.ui.animation

import c.b.a.v.f_2
import org.galdedor.skyseptima.engine.ui.Node

object Pow2Provider : GroupAnimation.Provider {
    override fun provide(node: Node, t: Float): Float {
        // The node is ignored, so every node gets the same eased value.
        return f_2.pow2.apply(t)
    }
}
