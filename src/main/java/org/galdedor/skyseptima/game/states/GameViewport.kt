package org.galdedor.skyseptima.game.states

import c.b.a.t.l
import c.b.a.z.b0
import c.b.a.z.p0.b_2

import kotlin.math.roundToInt

/** The game viewport of bounds [minWidth]x[minHeight]. Height is calculated based on a [ratio] of 5:8 by default. */
class GameViewport(
    val minWidth: Float,
    camera: l = l(),
    val ratio: Float = 5F / 8F,
) : b_2() {
    /**
     * With minWidth 360 and the default 5/8 ratio, minHeight is 576.
     */
    val minHeight = minWidth / ratio

    init {
        setCamera(camera)
    }

    override fun update(
        screenWidth: Int,
        screenHeight: Int,
        centerCamera: Boolean,
    ) {
        val scaled = b0.fit.a(minWidth, minHeight, screenWidth.toFloat(), screenHeight.toFloat())

        // Viewport.
        worldWidth = minWidth
        val viewportWidth = scaled.c_3.roundToInt()
        val viewportHeight: Int

        // scale by viewport
        val worldScale = minOf(screenWidth / screenHeight.toFloat(), ratio)
        worldHeight = worldWidth / worldScale
        viewportHeight = (scaled.c_3 / worldScale).roundToInt()

        // Center.
        setScreenBounds((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight)
        apply(centerCamera)
    }
}
