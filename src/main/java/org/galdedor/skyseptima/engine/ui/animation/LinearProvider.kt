/*
 * Gives every node the group's time unchanged, so all move together.
 */
package org.galdedor.skyseptima.engine.ui.animation

import org.galdedor.skyseptima.engine.ui.Node

object LinearProvider : GroupAnimation.Provider {
    override fun provide(node: Node, t: Float): Float {
        return t
    }
}
