package org.galdedor.skyseptima.game.ui.animation

import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.animation.GroupAnimation
import org.galdedor.skyseptima.engine.ui.animation.Pow2Provider
import org.galdedor.skyseptima.engine.ui.widget.Scrollbox

/**
 * Animation class meant for elements in a list or linear layout
 * @param distance Distance of the element from its origin pre-animation
 */
class FlowInAnimation(
	override val duration: Float,
	val distance: Float = 100f,
	override val provider: GroupAnimation.Provider = Pow2Provider
) : GroupAnimation {

	override val recursive = true

	override fun applyNode(node: Node, t: Float, power: Float) {
		node.apply {
			// x and y get opposite signs from the same offset: distance 100, t 0.5, power 1 gives
			// x = 50 and y = -50.
			y = -distance * (1f - t) * power
			x = distance * (1f - t) * power
		}
	}

	/**
	 * Resets to an absolute 0, 0, so any x or y the node had before is overwritten.
	 */
	override fun afterNode(node: Node) {
		node.apply {
			y = 0f
			x = 0f
		}
	}

	/**
	 * The animation only applies to [Element] and [Scrollbox] values
	 */
	override fun nodeSelector(node: Node) = node is Element || node is Scrollbox

}
