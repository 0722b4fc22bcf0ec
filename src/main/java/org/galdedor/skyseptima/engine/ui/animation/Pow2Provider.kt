/*
 * Eases the group's time with libGDX's quadratic curve, identically for every node.
 */
package org.galdedor.skyseptima.engine.ui.animation

import com.badlogic.gdx.math.Interpolation
import org.galdedor.skyseptima.engine.ui.Node

object Pow2Provider : GroupAnimation.Provider {
    override fun provide(node: Node, t: Float): Float {
        return Interpolation.pow2.apply(t)
    }
}
