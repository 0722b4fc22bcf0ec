/*
 * Drives Opaque nodes in the group from opacity 1 down to 0, linear in t, as the reverse of the
 * fade-in.
 */
package org.galdedor.skyseptima.game.ui.animation

import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.animation.GroupAnimation
import org.galdedor.skyseptima.engine.ui.animation.Pow2Provider

/**
 * Animation class meant for elements with the [Opaque] trait
 */
class FadeOutAnimation(
	override val duration: Float,
	override val provider: GroupAnimation.Provider = Pow2Provider
) : GroupAnimation {

	override val recursive = true

	/**
	 * Resets to 1 first, so a node left partly transparent still fades from solid.
	 */
	override fun beforeNode(node: Node) {
		if (node is Opaque) {
			node.opacity = 1f
		}
	}

	override fun applyNode(node: Node, t: Float, power: Float) {
		if (node is Opaque) {
			// power is not used; t = 0.25 gives opacity 0.75.
			node.opacity = 1f - t
		}
	}

	override fun afterNode(node: Node) {
		if (node is Opaque) {
			node.opacity = 0f
		}
	}

	override fun nodeSelector(node: Node): Boolean {
		return node is Opaque
	}

}
