/*
 * Wraps libGDX drawing: decals and regions drawn into rectangles or a whole viewport, frame
 * buffers cleared or bound through FBOStack, and begin and end calls placed around a lambda. The
 * with helpers run begin, then the lambda, then end, so the lambda must not begin or end the same
 * object itself. If the lambda throws, end is skipped. Each stackBegin must be matched by a
 * stackEnd.
 */
package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Graphics
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.g3d.decals.Decal
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.badlogic.gdx.utils.viewport.Viewport

import org.galdedor.skyseptima.game.graphics.FBOStack

fun Decal.draw(batch: Batch, xScale: Float = 1f, yScale: Float = 1f, rotation: Float = 0f) {

  val region = textureRegion
  val x = this.x
  val width = this.width
  val y = this.y
  val height = this.height
  // The decal's x and y are treated as its centre. The region is drawn from centre minus half
  // size, with the origin at half size so scaling and rotation pivot on the centre.
  batch.draw(region, x - width * 0.5f, y - height * 0.5f, width * 0.5f, height * 0.5f, width, height, xScale, yScale, rotation)

}

/**
 * Converting to Float avoids integer division, so a 1920 by 1080 window gives 0.5625.
 */
fun Graphics.getHwRatio() = height.toFloat() / width.toFloat()

fun Graphics.getWhRatio() = width.toFloat() / height.toFloat()

/**
 * The buffer is bound first so the clear reaches the buffer and not the screen. The default alpha
 * of 0 gives transparent grey.
 */
fun FrameBuffer.beginClear(red: Float = 0.5f, green: Float = 0.5f, blue: Float = 0.5f, alpha: Float = 0f) {

  begin()

  with(Gdx.gl) {
    glClearColor(red, green, blue, alpha)
    glClear(GL20.GL_COLOR_BUFFER_BIT)
  }

}

/**
 * Takes channels in the range 0 to 255, so color(255, 128, 0) gives about (1, 0.502, 0, 1).
 */
fun color(red: Int, green: Int, blue: Int) = Color(red / 255f, green / 255f, blue / 255f, 1f)

/**
 * x and y offset the rectangle, so a rectangle at (2,3) drawn at (10,10) lands at (12,13).
 */
fun Batch.draw(region: TextureRegion, x: Float, y: Float, rectangle: Rectangle) {
  draw(region, x + rectangle.x, y + rectangle.y, rectangle.width, rectangle.height)
}

fun Batch.draw(region: TextureRegion, rectangle: Rectangle) {
  draw(region, rectangle.x, rectangle.y, rectangle.width, rectangle.height)
}

/**
 * Covers world coordinates from 0,0 to worldWidth and worldHeight. This matches the visible area
 * only when the camera views that span.
 */
fun Batch.draw(region: TextureRegion, viewport: Viewport) {
  draw(region, 0f, 0f, viewport.worldWidth, viewport.worldHeight)
}

fun NinePatch.draw(batch: Batch, viewport: Viewport) {
  draw(batch, 0f, 0f, viewport.worldWidth, viewport.worldHeight)
}

fun Drawable.draw(batch: Batch, rectangle: Rectangle) {
  draw(batch, rectangle.x, rectangle.y, rectangle.width, rectangle.height)
}

fun Actor.drawClipped(batch: Batch, area: Rectangle, predicate: (Batch) -> Unit) {

  // Flushing first sends pending sprites out before the scissor clip starts, so the clip does not
  // cut them.
  batch.flush()
  clipBegin(area.x, area.y, area.width, area.height)

}

fun FrameBuffer.end(rectangle: Rectangle) {
  // The float fields are truncated to Int, so 10.7 becomes 10.
  end(rectangle.x.toInt(), rectangle.y.toInt(), rectangle.width.toInt(), rectangle.height.toInt())
}

fun FrameBuffer.stackBegin() {
  FBOStack.begin(this)
}

/**
 * A call with no arguments resolves to the overload above, which does not clear, so clearing needs
 * at least one argument. The default alpha here is 1, giving opaque grey.
 */
fun FrameBuffer.stackBegin(red: Float = 0.5f, green: Float = 0.5f, blue: Float = 0.5f, alpha: Float = 1f) {
  FBOStack.begin(this)
  Gdx.gl.glClearColor(red, green, blue, alpha)
  Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
}

fun FrameBuffer.stackEnd() {
  FBOStack.end()
}

inline fun <T : Batch> T.with(predicate: (T) -> Unit) {
  begin()
  predicate(this)
  end()
}

inline fun FrameBuffer.with(viewport: Viewport? = null, predicate: () -> Unit) {
  begin()
  predicate()
  // With a viewport, end sets the GL viewport back to that viewport's screen area instead of the
  // full back buffer.
  if (viewport != null) end(viewport.screenX, viewport.screenY, viewport.screenWidth, viewport.screenHeight) else end()
}

inline fun ShapeRenderer.with(type: ShapeRenderer.ShapeType, predicate: (ShapeRenderer) -> Unit) {
  begin(type)
  predicate(this)
  end()
}

inline fun ShapeRenderer.with(predicate: (ShapeRenderer) -> Unit) {
  begin()
  predicate(this)
  end()
}

inline fun Batch.withBuffer(frameBuffer: FrameBuffer, viewport: Viewport? = null, predicate: (Batch) -> Unit) {

  // The buffer is bound before batch.begin and released after batch.end, so every batched draw is
  // flushed into the buffer.
  frameBuffer.begin()
  begin()

  predicate(this)

  end()
  if (viewport != null) frameBuffer.end(viewport.screenX, viewport.screenY, viewport.screenWidth, viewport.screenHeight)
  else frameBuffer.end()

}

inline fun Batch.withShapes(shapeRenderer: ShapeRenderer, type: ShapeRenderer.ShapeType, predicate: (Batch) -> Unit) {
  // Both renderers are active at the same time, and they are ended in the reverse order of their
  // begins.
  shapeRenderer.begin(type)
  begin()
  predicate(this)
  end()
  shapeRenderer.end()
}
