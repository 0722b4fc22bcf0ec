/*
 * Tests geometry and number helpers from the engine's utilities, each against hand-worked values.
 */
package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.math.Vector2
import kotlin.math.PI
import kotlin.random.Random
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.Triangle
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class MathUtilsTest {
    @Test fun `shapes become polygons around their centre and vertices rotate about a pivot`() {
        // A 4 by 2 rectangle centred at (1, 2) spans x −1 to 3 and y 1 to 3. Its corners come
        // bottom-left, top-left, top-right, bottom-right.
        assertArrayEquals(floatArrayOf(-1f, 1f, -1f, 3f, 3f, 3f, 3f, 1f), Rectangle(1f, 2f, 4f, 2f).toPolygon(), 0f)
        // The default triangle points up, with its base at y −1 and its apex at y 1; DOWN mirrors
        // it.
        assertArrayEquals(floatArrayOf(-1f, -1f, 1f, -1f, 0f, 1f), Triangle(0f, 0f, 2f, 2f).toPolygon(), 0f)
        assertArrayEquals(floatArrayOf(-1f, 1f, 1f, 1f, 0f, -1f), Triangle(0f, 0f, 2f, 2f, Triangle.PointTo.DOWN).toPolygon(), 0f)
        // A quarter turn about (1, 1): (2, 1) has offset (1, 0), which turns to (0, 1), giving (1,
        // 2). Likewise (1, 0) goes to (2, 1), so the turn is counter-clockwise.
        assertArrayEquals(floatArrayOf(1f, 2f, 2f, 1f), rotateVertices(floatArrayOf(2f, 1f, 1f, 0f), (PI / 2).toFloat(), Vector2(1f, 1f)), 1e-5f)
        val same = floatArrayOf(3f, 4f)
        // A zero angle returns the same array instance.
        assertSame(same, rotateVertices(same, 0f, Vector2()))
        assertEquals(76f, yLenOf(com.badlogic.gdx.math.Rectangle(0f, 0f, 67f, 76f), com.badlogic.gdx.math.Rectangle(0f, 0f, 62f, 69f)))
    }

    @Test fun `number helpers keep their ranges and text forms`() {
        val random = Random(7)
        assertTrue((1..100).all { random.nextFloat(2f, 5f).let { it >= 2f && it < 5f } })
        assertEquals(setOf(-1, 1), (1..100).map { random.nextSign() }.toSet())
        assertTrue(1.01f.around(1f) && !1.02f.around(1f))
        assertEquals(2f, mean(1f, 2f, 3f))
        assertEquals(listOf(1, -1, 1, 0), listOf(true.toDirectionalInt(), false.toDirectionalInt(), true.toInt(), false.toInt()))
        var n = 0
        assertEquals(listOf(0, 1, 2), accumulate(3) { n++ })
        // 3725 seconds is 1 h 2 min 5 s, and the .9 is dropped.
        assertEquals("01:02:05", 3725.9f.toStringTime())
        assertEquals(listOf("50%", "0%", "250ms"), listOf(0.5f.toStringPercent(), null.toStringPercent(), 0.25f.toStringMs()))
        // 1500.9 gives exactly 1.5, so the fraction of a millisecond is dropped before dividing.
        assertEquals(1.5f, 1500.9.millsToSeconds())
    }
}
