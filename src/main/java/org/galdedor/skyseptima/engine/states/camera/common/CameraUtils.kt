package org.galdedor.skyseptima.engine.states.camera.common

import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.viewport.Viewport

/**
 * Places the camera on the z=0 plane, discarding any earlier depth.
 */
fun OrthographicCamera.setPosition(x: Float, y: Float) {
    position.x = x
    position.y = y
    position.z = 0f
}

fun OrthographicCamera.setPosition(vector: Vector3) {
    position.set(vector)
}

/**
 * As with the x/y overload, depth is forced to 0.
 */
fun OrthographicCamera.setPosition(vector: Vector2) {
    position.set(vector, 0f)
}

/** Projects a 3D world space coordinate into window/screen coordinates using the screen bounds of the viewport.  */
fun Camera.project(
    vector: Vector3,
    screenInfo: Viewport
) = this.project(
    vector,
    screenInfo.screenX.toFloat(),
    screenInfo.screenY.toFloat(),
    screenInfo.screenWidth.toFloat(),
    screenInfo.screenHeight.toFloat()
)

/** Unprojects window/screen coordinates into 3D world space using the screen bounds of the viewport.  */
fun Camera.unproject(vector: Vector3, screenInfo: Viewport) = unproject(
    vector,
    screenInfo.screenX.toFloat(),
    screenInfo.screenY.toFloat(),
    screenInfo.screenWidth.toFloat(),
    screenInfo.screenHeight.toFloat()
)
