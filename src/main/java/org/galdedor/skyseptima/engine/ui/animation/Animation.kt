/*
 * Animates a node: apply takes normalized time and strength; before/after bracket it.
 */
package org.galdedor.skyseptima.engine.ui.animation

import org.galdedor.skyseptima.engine.ui.Node

interface Animation<N: Node> {
    val duration: Float
    fun apply(node: N, t: Float, power: Float)
    fun before(node: N)
    fun after(node: N)
}
