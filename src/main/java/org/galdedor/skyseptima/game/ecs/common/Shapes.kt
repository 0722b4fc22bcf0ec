/*
 * Half extents of a shape. Rectangles and triangles halve their size, while circles use their
 * radius. The exhaustive when needs a branch for each new subclass.
 */
package org.galdedor.skyseptima.game.ecs.common

val Shape.halfWidth: Float get() = when (this) {
	is Rectangle -> width * 0.5f
	is Triangle -> width * 0.5f
	is Circle -> radius
}

val Shape.halfHeight: Float get() = when (this) {
	is Rectangle -> height * 0.5f
	is Triangle -> height * 0.5f
	is Circle -> radius
}
