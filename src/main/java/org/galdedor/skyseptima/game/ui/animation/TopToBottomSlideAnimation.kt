/*
 * Slides a node's y down from its height to 0, mirroring the bottom-to-top slide.
 */
package org.galdedor.skyseptima.game.ui.animation

import com.badlogic.gdx.math.Interpolation
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.animation.Animation

class TopToBottomSlideAnimation<N : Node>(override val duration: Float) : Animation<N> {

	override fun before(node: N) {
		node.y = node.height
	}

	override fun apply(node: N, t: Float, power: Float) {
		// pow2In of 1 - t is (1 - t) squared, so t = 0.5 places y at a quarter of height; power is
		// ignored.
		node.y = node.height * Interpolation.pow2In.apply(1 - t)
	}

	override fun after(node: N) {
		node.y = 0f
	}

}
