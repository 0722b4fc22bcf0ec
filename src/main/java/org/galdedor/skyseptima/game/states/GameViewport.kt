/*
 * Keeps the world width fixed at minWidth and fits it to the screen. On screens taller than ratio,
 * the world height grows. On wider screens, the view is narrowed to ratio and centered.
 */
package org.galdedor.skyseptima.game.states

import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.utils.Scaling
import com.badlogic.gdx.utils.viewport.Viewport

import kotlin.math.roundToInt

/** The game viewport of bounds [minWidth]x[minHeight]. Height is calculated based on a [ratio] of 5:8 by default. */
class GameViewport(
    val minWidth: Float,
    camera: OrthographicCamera = OrthographicCamera(),
    val ratio: Float = 5F / 8F,
) : Viewport() {
    val minHeight = minWidth / ratio

    init {
        setCamera(camera)
    }

    override fun update(
        screenWidth: Int,
        screenHeight: Int,
        centerCamera: Boolean,
    ) {
        val scaled = Scaling.fit.apply(minWidth, minHeight, screenWidth.toFloat(), screenHeight.toFloat())

        // Viewport.
        worldWidth = minWidth
        val viewportWidth = scaled.x.roundToInt()
        val viewportHeight: Int

        // scale by viewport
        val worldScale = minOf(screenWidth / screenHeight.toFloat(), ratio)
        // With minWidth 500 on a 1000x2000 screen, worldScale is 0.5. That gives a world height of
        // 1000 and a 1000x2000 viewport at offset zero.
        worldHeight = worldWidth / worldScale
        viewportHeight = (scaled.x / worldScale).roundToInt()

        // Center.
        setScreenBounds((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight)
        apply(centerCamera)
    }
}
