package org.galdedor.skyseptima.game.comix

import c.b.a.g
import c.b.a.t.l
import c.b.a.t.w.h
import c.b.a.v.n
import c.b.a.z.b0
import c.b.a.z.p0.b_2
import kotlin.math.roundToInt

/**
 * Keeps the fit inside maxWidth x maxHeight, turning the world by 90 degrees on portrait Android
 * screens.
 */
@Suppress("UsePropertyAccessSyntax")
internal class ComixViewport(
  val maxWidth: Float,
  val maxHeight: Float,
  camera: l = l()
) : b_2() {

  private var rotationRequired = false
  private var wasRotated = false

  init {
    this.setCamera(camera)
  }

  override fun apply(centerCamera: Boolean) {
    h.a(screenX, screenY, screenWidth, screenHeight)

    if (rotationRequired) {
      // Guarded so the 90-degree rotate runs only once, however often apply is called.
      if (!wasRotated) {
        camera.rotate(n.f, 90f)
        wasRotated = true
      }

      // Once rotated, the camera's axes are swapped, so its viewport takes width and height
      // crossed.
      camera.viewportWidth = worldHeight
      camera.viewportHeight = worldWidth
    } else {
      camera.viewportWidth = worldWidth
      camera.viewportHeight = worldHeight
    }

    if (centerCamera) camera.position.a(worldWidth / 2, worldHeight / 2, 0f)
    camera.update()
  }

  override fun update(screenWidth: Int, screenHeight: Int, centerCamera: Boolean) {
    // Portrait screens on Android are shown rotated by 90 degrees
    rotationRequired = g.a_3.type == c.b.a.a.a_2.Android && screenHeight > screenWidth
    // On rotated screens the limits are compared crosswise, because the world's long side runs
    // along the screen's height.
    val scale = if (rotationRequired) {
      if (screenWidth > maxHeight && screenHeight > maxWidth) b0.none else b0.fit
    } else {
      if (screenWidth > maxWidth && screenHeight > maxHeight) b0.none else b0.fit
    }

    val worldWidth: Float
    val worldHeight: Float
    if (rotationRequired) {
      worldWidth = maxHeight
      worldHeight = maxWidth
    } else {
      worldWidth = maxWidth
      worldHeight = maxHeight
    }

    val result = scale.a(
      worldWidth,
      worldHeight,
      screenWidth.toFloat(),
      screenHeight.toFloat()
    )

    val viewportWidth = result.c_3.roundToInt()
    val viewportHeight = result.d.roundToInt()

    // The stored world size stays unswapped; apply does the swap for the camera itself.
    this.setWorldWidth(maxWidth)
    this.setWorldHeight(maxHeight)

    // Centers the viewport with integer division, e.g. screen 1080 and viewport 1000 give x = 40.
    val viewportX = (screenWidth - viewportWidth) / 2
    val viewportY = (screenHeight - viewportHeight) / 2
    this.setScreenBounds(viewportX, viewportY, viewportWidth, viewportHeight)

    apply(centerCamera)
  }
}
