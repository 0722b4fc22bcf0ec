/*
 * Draws a tiled background with a centred logo sprite over it, using its own batch whose
 * projection matches the window size. resize fits the logo to 65% of the shorter window side.
 * fadeIn and fadeOut queue animator tasks that change the logo opacity (and, on fade-in, its
 * height). draw must be called each frame: it advances the animator and then renders with the
 * current values.
 */
package org.galdedor.skyseptima.game.graphics

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.utils.Disposable

import kotlin.math.min

import org.galdedor.skyseptima.engine.tools.animator.FloatMutator
import org.galdedor.skyseptima.engine.tools.animator.TaskAnimator
import org.galdedor.skyseptima.game.graphics.seamless.SeamlessBackground
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle
import org.galdedor.skyseptima.game.utils.seamlessBackground

class LogoBackground(file: FileHandle) : Disposable {

	private val texture = Texture(file, null, false).apply { setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) }
	private val sprite = Sprite(this.texture)
	private var logoOpacity = 0f

	private val animator = TaskAnimator()

	private val bg: SeamlessBackground = seamlessBackground(SeamlessBackgroundStyle.LOGO)

	private val spriteBatch = SpriteBatch()

	init {
		// Sets the projection and the sprite size and position for the current window before any
		// draw.
		this.resize(Gdx.graphics.width, Gdx.graphics.height)
	}

	fun draw(delta: Float) {
		// Stepping the animator first means this frame is drawn with the updated opacity and
		// position.
		this.animator.act(delta)

		this.spriteBatch.begin()
		this.bg.draw(this.spriteBatch)

		sprite.setColor(1f, 1f, 1f, this.logoOpacity)
		sprite.draw(this.spriteBatch)
		this.spriteBatch.end()
	}

	fun fadeIn(duration: Float = 1f, interpolation: Interpolation = Interpolation.pow2) {
		// The sprite starts 50 units lower and rises back to its current y as opacity goes from 0
		// to 1.
		val pos = this.sprite.y - 50

		this.animator.mutate(0f, 1f, duration, FloatMutator, interpolation) {
			this@LogoBackground.logoOpacity = it
			sprite.y = pos + 50 * it
		}
	}

	fun fadeOut(duration: Float = 1f, interpolation: Interpolation = Interpolation.pow2) {
		// Only the opacity changes here, so the logo fades in place.
		this.animator.mutate(1f, 0f, duration, FloatMutator, interpolation) {
			this@LogoBackground.logoOpacity = it
		}
	}

	override fun dispose() {
		spriteBatch.dispose()
		texture.dispose()
		bg.style.texture.dispose()
	}

	fun resize(width: Int, height: Int) {
		this.spriteBatch.projectionMatrix.setToOrtho2D(0f, 0f, width.toFloat(), height.toFloat())

		val ratio = this.texture.let { it.width.toFloat() / it.height }
		// For a 1280x720 window the short side gives 720 * 0.65 = 468; a 2:1 logo becomes 936x468
		// and is placed at (172, 126).
		val size = min(width, height) * 0.65f

		if(ratio > 1)  this.sprite.setSize(size * ratio, size)
		else           this.sprite.setSize(size, size / ratio)
		this.sprite.setPosition((width - this.sprite.width) / 2, (height - this.sprite.height) / 2)
	}

}
