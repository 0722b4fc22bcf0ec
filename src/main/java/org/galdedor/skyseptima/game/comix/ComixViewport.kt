/*
 * Fits a fixed maxWidth by maxHeight world onto the screen, turning it 90 degrees for portrait
 * screens on Android. update works out the rotation, the scaled size and a centered box, then
 * calls apply, which sets the GL viewport and the camera from that state; rotationRequired carries
 * the choice from update to apply.
 */
package org.galdedor.skyseptima.game.comix

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.glutils.HdpiUtils
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.Scaling
import com.badlogic.gdx.utils.viewport.Viewport
import kotlin.math.roundToInt

@Suppress("UsePropertyAccessSyntax")
class ComixViewport(
  val maxWidth: Float,
  val maxHeight: Float,
  camera: OrthographicCamera = OrthographicCamera()
) : Viewport() {

  private var rotationRequired = false
  private var wasRotated = false

  init {
    this.setCamera(camera)
  }

  override fun apply(centerCamera: Boolean) {
    HdpiUtils.glViewport(screenX, screenY, screenWidth, screenHeight)

    if (rotationRequired) {
      // The camera is turned only once; wasRotated keeps later calls from adding another 90
      // degrees.
      if (!wasRotated) {
        camera.rotate(Vector3.Z, 90f)
        wasRotated = true
      }

      camera.viewportWidth = worldHeight
      camera.viewportHeight = worldWidth
    } else {
      camera.viewportWidth = worldWidth
      camera.viewportHeight = worldHeight
    }

    if (centerCamera) camera.position.set(worldWidth / 2, worldHeight / 2, 0f)
    camera.update()
  }

  override fun update(screenWidth: Int, screenHeight: Int, centerCamera: Boolean) {
    // Portrait screens on Android are shown rotated by 90 degrees
    rotationRequired = Gdx.app.type == Application.ApplicationType.Android && screenHeight > screenWidth
    // The world is drawn unscaled when the screen is larger in both directions, else fitted; e.g.
    // an 800x600 world on a 1000x700 screen stays 800x600, centered at x 100, y 50.
    val scale = if (rotationRequired) {
      if (screenWidth > maxHeight && screenHeight > maxWidth) Scaling.none else Scaling.fit
    } else {
      if (screenWidth > maxWidth && screenHeight > maxHeight) Scaling.none else Scaling.fit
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

    val result = scale.apply(
      worldWidth,
      worldHeight,
      screenWidth.toFloat(),
      screenHeight.toFloat()
    )

    val viewportWidth = result.x.roundToInt()
    val viewportHeight = result.y.roundToInt()

    // World size stays unswapped here; apply swaps the camera's viewport size instead.
    this.setWorldWidth(maxWidth)
    this.setWorldHeight(maxHeight)

    val viewportX = (screenWidth - viewportWidth) / 2
    val viewportY = (screenHeight - viewportHeight) / 2
    this.setScreenBounds(viewportX, viewportY, viewportWidth, viewportHeight)

    apply(centerCamera)
  }
}
