package org.galdedor.skyseptima.game.ui.animation

import c.b.a.v.f_2
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.animation.Animation
import kotlin.math.pow

/**
 * Moves y from 0 up to node.height.
 */
class BottomToTopSlideAnimation<N : Node>(override val duration: Float) : Animation<N> {

	override fun before(node: N) {
		node.y = 0f
	}

	override fun apply(node: N, t: Float, power: Float) {
		// The exponent applied to t is read from f_2.pow2In.
		node.y = node.height * t.pow(f_2.pow2In.a)
	}

	/**
	 * Pins the end position so it does not depend on the last t.
	 */
	override fun after(node: N) {
		node.y = node.height
	}

}
