/*
 * Fades Opaque nodes, recursively through the group, from initialOpacity up to fully opaque,
 * leaving other nodes untouched.
 */
package org.galdedor.skyseptima.game.ui.animation

import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.animation.GroupAnimation
import org.galdedor.skyseptima.engine.ui.animation.Pow2Provider

/**
 * Animation class meant for elements with the [Opaque] trait
 * @param initialOpacity Opacity value before going solid
 */
class FadeInAnimation(
	override val duration: Float,
	val initialOpacity: Float = 0f,
	override val provider: GroupAnimation.Provider = Pow2Provider
) : GroupAnimation {

	override val recursive = true

	override fun beforeNode(node: Node) {
		if (node is Opaque) {
			node.opacity = initialOpacity
		}
	}

	override fun applyNode(node: Node, t: Float, power: Float) {
		if (node is Opaque) {
			// Linear in t with power unused: with initialOpacity 0.2 and t = 0.5, opacity is 0.5 *
			// 0.8 + 0.2 = 0.6.
			node.opacity = t * (1f - initialOpacity) + initialOpacity
		}
	}

	override fun afterNode(node: Node) {
		if (node is Opaque) {
			// Pins the final value to 1, whatever the last t applied was.
			node.opacity = 1f
		}
	}

	override fun nodeSelector(node: Node) = node is Opaque

}
