/*
 * Reads, rebuilds and reshapes Box2D polygon shapes as rectangles, float arrays and vector lists,
 * and applies impulses to bodies at their centre of mass. The rectangle helpers assume four
 * vertices, with index 0 at bottom-left and index 2 at top-right.
 */
package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2

import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.PolygonShape

fun Body.applyLinearImpulse(impulse: Vector2) {

  // Applying the impulse at worldCenter adds no torque, and passing true wakes a sleeping body so
  // the impulse takes effect.
  applyLinearImpulse(impulse, worldCenter, true)

}

fun PolygonShape.changeRectangle(map: (Rectangle) -> Unit) {

  assert(vertexCount == 4)

  val vertex = Vector2()

  getVertex(0, vertex)
  val x = vertex.x  // Left
  val y = vertex.y  // Bottom

  getVertex(2, vertex)
  val right = vertex.x
  val top = vertex.y

  // Vertices (1,2) and (5,8) give Rectangle(1,2,4,6). After map edits it, setAsBox builds an
  // axis-aligned box centred on the new rectangle, reusing vertex to hold that centre.
  val rectangle = Rectangle(x, y, right - x, top - y)
  map(rectangle)
  val width = rectangle.width
  val height = rectangle.height
  val centerX = rectangle.x + width * 0.5f
  val centerY = rectangle.y + height * 0.5f
  vertex.x = centerX
  vertex.y = centerY

  setAsBox(width * 0.5f, height * 0.5f, vertex, 0f)

}

fun PolygonShape.setAsRectangle(rectangle: Rectangle) : PolygonShape {

  val vertices = floatArrayOf(
    // Left bottom
    rectangle.x, rectangle.y,
    // Left top
    rectangle.x, rectangle.y + rectangle.height,
    // Right top
    rectangle.x + rectangle.width, rectangle.y + rectangle.height,
    // Right bottom
    rectangle.x + rectangle.width, rectangle.y
  )

  set(vertices)

  return this

}

fun PolygonShape.floatVertexes(x: Float = 0f, y: Float = 0f) : FloatArray {

  val vertex = Vector2()

  // Counting down from vertexCount to 1 and reading vertexCount - index visits indices 0 to
  // vertexCount-1 in order. Only the coordinates are kept, because the single scratch vertex is
  // overwritten at each step.
  return (vertexCount downTo 1).fold(mutableListOf<Float>()) { list, index ->
    getVertex(vertexCount - index, vertex)
    list.addAll(listOf(vertex.x + x, vertex.y + y))
    list
  }.toFloatArray()

}

val PolygonShape.vertexes : List<Vector2>
  get() {

    val vertex = Vector2()

    return (vertexCount downTo 1).fold(mutableListOf()) { list, index ->
      getVertex(vertexCount - index, vertex)
      // A copy is needed because vertex is overwritten at each step.
      list.add(Vector2(vertex))
      list
    }

  }

fun PolygonShape.mapVertexes(mapper: (Vector2) -> Unit) {

  val vertex = Vector2()

  val values = (vertexCount downTo 1).fold(mutableListOf<Float>()) { list, index ->
    getVertex(vertexCount - index, vertex)
    // The mapper edits the scratch vector in place, and its changed values are what set()
    // receives.
    mapper(vertex)
    list.addAll(listOf(vertex.x, vertex.y))
    list
  }

  set(values.toFloatArray())

}

fun PolygonShape.toLibGdxPolygon(xOffset: Float = 0f, yOffset: Float = 0f) : FloatArray {
  return vertexes.map { listOf(it.x + xOffset, it.y + yOffset) }.flatten().toFloatArray()
}

fun PolygonShape.toRectangle(x: Float = 0f, y: Float = 0f) : Rectangle {

  val vertexes = vertexes
  assert(vertexes.size == 4)

  // Width and height are vertex 2 minus vertex 0. With vertices (1,2) and (5,8) and x=10, the
  // result is Rectangle(11,2,4,6).
  return Rectangle(vertexes[0].x + x, vertexes[0].y + y, vertexes[2].x - vertexes[0].x, vertexes[2].y - vertexes[0].y)

}
