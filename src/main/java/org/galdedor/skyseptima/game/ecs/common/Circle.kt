package org.galdedor.skyseptima.game.ecs.common

/**
 * Position goes to Shape; the radius is stored as given.
 */
class Circle(x: Float, y: Float, val radius: Float) : Shape(x, y)
