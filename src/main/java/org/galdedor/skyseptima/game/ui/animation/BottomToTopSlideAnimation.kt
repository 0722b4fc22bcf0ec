/*
 * Slides a node's y from 0 up to its full height, easing in with a squared curve.
 */
package org.galdedor.skyseptima.game.ui.animation

import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.animation.Animation
import kotlin.math.pow

class BottomToTopSlideAnimation<N : Node>(override val duration: Float) : Animation<N> {

	override fun before(node: N) {
		node.y = 0f
	}

	/**
	 * power is ignored; at t = 0.5, y is a quarter of height, for example 500 for height 2000.
	 */
	override fun apply(node: N, t: Float, power: Float) {
		// t squared, the curve of Interpolation.pow2In.
		node.y = node.height * t.pow(2)
	}

	override fun after(node: N) {
		node.y = node.height
	}

}
