package org.galdedor.skyseptima.game.ecs.common

/*
	triangle setup:

						  upRight
			   upLeft
					  up
					center


		 downLeft		down		downRight
 */
class Triangle(
	x: Float,
	y: Float,
	val width: Float,
	val height: Float,
	val pointTo: PointTo = PointTo.UP
) : Shape(x, y) {
	/**
	 * Direction the tip points; UP is the default.
	 */
	enum class PointTo {
		
		UP,
		UPRIGHT,
		RIGHT,
		DOWNRIGHT,
		DOWN,
		DOWNLEFT,
		LEFT,
		UPLEFT
	}
}
