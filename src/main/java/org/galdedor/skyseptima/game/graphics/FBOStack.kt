/*
 * Keeps a stack of framebuffers, each paired with the GL viewport read just before it was bound,
 * so offscreen rendering can nest. begin ends the current top, passing its saved viewport, then
 * binds the new target; end pops the top, ends it the same way and binds the one below again.
 */
package org.galdedor.skyseptima.game.graphics

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.math.Rectangle

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.IntBuffer
import java.util.Stack

import org.galdedor.skyseptima.engine.utils.end

object FBOStack {
	private val tmp: IntBuffer = ByteBuffer.allocateDirect(64).apply { order(ByteOrder.LITTLE_ENDIAN) }.asIntBuffer()
	private val stack = Stack<Pair<FrameBuffer, Rectangle>>()

	/**
	 * Reads the four viewport ints (x, y, width, height) into the shared direct buffer.
	 */
	private fun cacheViewport(): Rectangle {
		Gdx.gl.glGetIntegerv(2978, tmp) // GL_VIEWPORT

		return Rectangle(tmp[0].toFloat(), tmp[1].toFloat(), tmp[2].toFloat(), tmp[3].toFloat())
	}

	fun begin(target: FrameBuffer) {
		// The outer target is ended before the viewport is read, so the new entry stores the
		// viewport that ending restored.
		if(!stack.isEmpty()) stack.peek().let { (f, v) -> f.end(v) }

		val viewport = this.cacheViewport()
		stack.push(target to viewport).first.begin()
	}

	fun end(): FrameBuffer? {
		// With nothing pushed there is nothing to unbind, so null is returned.
		if(stack.isEmpty()) return null

		return stack.pop().run {
			this.first.end(this.second)
			this.first
		}.also {
			if(!stack.isEmpty()) {
				val (f, _) = stack.peek()

				// Make sure the viewport is set right
				f.begin()
			}
		}
	}
}
