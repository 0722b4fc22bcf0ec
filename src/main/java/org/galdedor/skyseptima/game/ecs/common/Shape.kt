/*
 * Common base for the fixed set of shapes, each placed at x and y.
 */
package org.galdedor.skyseptima.game.ecs.common

sealed class Shape(
	val x: Float,
	val y: Float,
)
