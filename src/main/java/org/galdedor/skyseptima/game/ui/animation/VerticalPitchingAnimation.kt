package org.galdedor.skyseptima.game.ui.animation

import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.animation.GroupAnimation
import kotlin.math.sin

/**
 * Animation class that moves elements up and down along a full sine period
 * @param distance Distance of the node's Y position from its origin pre-animation
 */
class VerticalPitchingAnimation(
	override val duration: Float,
	val distance: Float = 100f,
	override val provider: GroupAnimation.Provider
) : GroupAnimation {

	override val recursive = true

	override fun beforeNode(node: Node) {}

	override fun applyNode(node: Node, t: Float, power: Float) {
		node.let {
			if (it is Element) {
				// 6.2831855f is 2π as a Float, so t from 0 to 1 covers one sine period. t = 0.25
				// gives distance * power.
				it.y = sin(t * 6.2831855f) * distance * power
			}
		}
	}

	/**
	 * Nothing resets y, so the node keeps the last value computed in applyNode.
	 */
	override fun afterNode(node: Node) {

	}

}
