/*
 * Numeric and geometry helpers for libGDX vectors and the game's Shape types: random ranges,
 * tolerant float comparison, interpolation, vertex rotation and outline generation. Shapes are
 * centre-based, so bounds and polygon corners come from x and y plus half extents. toPolygon
 * yields flat x,y arrays that rotateVertices can turn about a pivot. Some helpers write into a
 * vector they are given, while the operators and lerp return new instances.
 */
package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.math.Rectangle as GdxRectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3

import kotlin.math.absoluteValue
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

import org.galdedor.skyseptima.game.ecs.common.Circle
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.common.Triangle

const val TWOPI = 6.2831855f

/**
 * Scales nextFloat into from..to; with from 2, to 6 and nextFloat 0.5 the result is 4.
 */
fun Random.nextFloat(from: Float, to: Float) = nextFloat() * (to - from) + from

fun Random.nextSign(): Int = if (nextBoolean()) 1 else -1

/**
 * The tolerance is inclusive: 1.005f.around(1f) is true, 1.02f.around(1f) is false.
 */
fun Float.around(other: Float, sigma: Float = 0.01f) = (this - other).absoluteValue <= sigma

fun lerp(a: Float, b: Float, t: Float) = a + t * (b - a)

/**
 * The result is (end - start) scaled by translationPortion * time; start (0,0) and end (4,2) with
 * defaults give (2,1), returned as the end instance.
 */
fun averageTranslation(start: Vector2, end: Vector2, translationPortion: Float = 0.5f, time: Float = 1f): Vector2 =
        //Changes end vector and returns it
        (translationPortion * time).let { end.apply { sub(start); scl(it, it) } }

/**
 * Copies x and y into v and returns it, dropping z; the no-argument overload at the end allocates
 * instead.
 */
fun Vector3.toVector2(v: Vector2): Vector2 = v.apply { x = this@toVector2.x; y = this@toVector2.y }

/**
 * Each x,y pair is rotated by rotation radians about pivot, so (1,0) around (0,0) by π/2 comes out
 * near (0,1). A zero rotation returns the input array itself.
 */
fun rotateVertices(vertices: FloatArray, rotation: Float, pivot: Vector2): FloatArray =
{
    if (rotation != 0f)
        vertices.toList().chunked(2)
                .flatMap { position ->
                    val cos = cos(rotation)
                    val sin = sin(rotation)
                    listOf(
                            (position[0] - pivot.x) * cos + pivot.x - (position[1] - pivot.y) * sin,
                            (position[0] - pivot.x) * sin + pivot.y + (position[1] - pivot.y) * cos
                    )
                }
                .toFloatArray()
    else vertices
}()

infix fun <T, R> Pair<T, T>.mapEach(action: (T) -> R): Pair<R, R> {
    return action(first) to action(second)
}

/**
 * Runs action on both elements and hands back the same pair for chaining.
 */
infix fun <T> Pair<T, T>.onEach(action: (T) -> Unit): Pair<T, T> {
    this.forEach(action)
    return this
}

infix fun <T> Pair<T, T>.forEach(action: (T) -> Unit) {
    action(this.first)
    action(this.second)
}

/**
 * An empty collection gives 0f here and in the other borders, so width and height are 0f too.
 */
val Collection<Shape>.topBorder
    get() = map { it.y + it.halfHeight }.maxOrNull() ?: 0f

val Collection<Shape>.bottomBorder
    get() = map { it.y - it.halfHeight }.minOrNull() ?: 0f

val Collection<Shape>.leftBorder
    get() = map { it.x - it.halfWidth }.minOrNull() ?: 0f

val Collection<Shape>.rightBorder
    get() = map { it.x + it.halfWidth }.maxOrNull() ?: 0f

val Collection<Shape>.width
    get() = rightBorder - leftBorder

val Collection<Shape>.height
    get() = topBorder - bottomBorder

/**
 * Circles use radius for both half extents, so their bounds are the enclosing square.
 */
private inline val Shape.halfHeight
    get() = when(this) {
        is Rectangle -> 0.5f * height
        is Triangle -> 0.5f * height
        is Circle -> radius
    }

private inline val Shape.halfWidth
    get() = when(this) {
        is Rectangle -> 0.5f * width
        is Triangle -> 0.5f * width
        is Circle -> radius
    }

/**
 * Rectangles list corners clockwise from bottom-left. Straight triangles put the apex last, and
 * diagonal ones form a right triangle with its right angle on a bounding-box corner. Circles
 * become a hexagon because TWOPI.toInt() is 6, so vertex k sits at angle k * TWOPI / 6, e.g. k = 2
 * at about 2.094 rad.
 */
fun <S : Shape> S.toPolygon(): FloatArray =
        when(this) {
            is Rectangle -> floatArrayOf(x - halfWidth, y - halfHeight, x - halfWidth, y + halfHeight, x + halfWidth, y + halfHeight, x + halfWidth, y - halfHeight)
            is Triangle -> when(pointTo) {
                Triangle.PointTo.UP -> floatArrayOf(x - halfWidth, y - halfHeight, x + halfWidth, y - halfHeight, x, y + halfHeight)
                Triangle.PointTo.DOWN -> floatArrayOf(x - halfWidth, y + halfHeight, x + halfWidth, y + halfHeight, x, y - halfHeight)
                Triangle.PointTo.LEFT -> floatArrayOf(x + halfWidth, y + halfHeight, x + halfWidth, y - halfHeight, x - halfWidth, y)
                Triangle.PointTo.RIGHT -> floatArrayOf(x - halfWidth, y - halfHeight, x - halfWidth, y + halfHeight, x + halfWidth, y)
                Triangle.PointTo.UPLEFT -> floatArrayOf(x - halfWidth, y + halfHeight, x + halfWidth, y + halfHeight, x - halfWidth, y - halfHeight)
                Triangle.PointTo.UPRIGHT -> floatArrayOf(x - halfWidth, y + halfHeight, x + halfWidth, y + halfHeight, x + halfWidth, y - halfHeight)
                Triangle.PointTo.DOWNLEFT -> floatArrayOf(x - halfWidth, y - halfHeight, x + halfWidth, y - halfHeight, x - halfWidth, y + halfHeight)
                Triangle.PointTo.DOWNRIGHT -> floatArrayOf(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight, x + halfWidth, y - halfHeight)
            }
            is Circle -> FloatArray(12) { i -> if (i % 2 == 0) x + cos((i / 2) * TWOPI / TWOPI.toInt()) * radius else y + sin((i / 2) * TWOPI / TWOPI.toInt()) * radius }
            else -> error("Cannot convert ${this} to polygon")
        }

/**
 * These operators allocate a new Vector2 and leave both operands unchanged, unlike libGDX add, sub
 * and scl.
 */
operator fun Vector2.plus(m2: Vector2) = Vector2(x + m2.x, y + m2.y)
operator fun Vector2.minus(m2: Vector2) = Vector2(x - m2.x, y - m2.y)
operator fun Vector2.times(scalar: Float) = Vector2(x * scalar, y * scalar)
fun Vector2.abs() = Vector2(x.absoluteValue, y.absoluteValue)

fun Vector2.atan(): Float = atan2(y, x)

/**
 * A vector longer than max becomes a normalised copy scaled to max; a shorter one is returned as
 * the same instance.
 */
fun Vector2.constrain(max: Float): Vector2 = if (this.len() > max) Vector2(this).apply { nor(); x *= max; y *= max } else this

/**
 * Computes this + (target - this) * alpha on the new vector from minus, so neither input changes;
 * alpha 0.5 from (0,0) to (2,4) gives (1,2).
 */
fun Vector2.lerp(target: Vector2, alpha: Float): Vector2 {
    return (target - this).apply { x *= alpha; y *= alpha; add(this@lerp) }
}

/**
 * With no arguments this divides 0f by 0 and gives NaN.
 */
fun mean(vararg numbers: Float) =
        numbers.sum() / numbers.size

fun Boolean.toInt() = if (this) 1 else 0

fun Boolean.toDirectionalInt() = if (this) 1 else -1

fun Boolean.toFloat() = if (this) 1f else 0f

fun Boolean.toDirectionalFloat() = if (this) 1f else -1f

// Smallest prime not below this - 1
fun Int.nextPrime() = generateSequence(this - 1) { it + 1 }.first { it.isPrime }

val Int.isPrime
    get() = if (this <= 1) {
        false
    } else {
        // Tries divisors from 2 up to this / 2: for 9 the divisor 3 matches, so false; 2 and 3
        // have no candidates, so they count as prime.
        generateSequence(2) { it + 1 }
                .takeWhile { it <= this / 2 }
                .none { this % it == 0 }
    }

/**
 * Picks from the inclusive range this..to, so (-3).random() returns a value from -3 to 0.
 */
fun Int.random(to: Int = 0) = (this..to).random()

/**
 * Negative x is clamped to 0, giving the right edge's distance from the origin: x = 3 with width 5
 * gives 8, and x = -2 with width 5 gives 5.
 */
fun GdxRectangle.xLen(): Float =
        (x.takeIf { it > 0 } ?: 0f) + width

/**
 * Returns the largest xLen among the rectangles, or 0f when none are passed; yLenOf does the same
 * vertically.
 */
fun xLenOf(vararg elements: GdxRectangle) =
        elements.map { it.xLen() }.maxOrNull() ?: 0f

fun GdxRectangle.yLen(): Float =
        (y.takeIf { it > 0 } ?: 0f) + height

fun yLenOf(vararg elements: GdxRectangle) =
        elements.map { it.yLen() }.maxOrNull() ?: 0f

fun Vector3.toVector2() =
        Vector2(x, y)
