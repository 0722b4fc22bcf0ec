/*
 * Passes x and y to the Shape base and keeps width and height read-only.
 */
package org.galdedor.skyseptima.game.ecs.common

class Rectangle(x: Float, y: Float, width: Float, height: Float) : Shape(x, y) {
    val width: Float = width
    val height: Float = height
}
