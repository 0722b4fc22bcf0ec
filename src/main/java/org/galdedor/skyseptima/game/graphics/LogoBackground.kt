package org.galdedor.skyseptima.game.graphics

import c.b.a.g as Gdx
import c.b.a.r.a.l
import c.b.a.s.a
import c.b.a.t.p
import c.b.a.t.u.m
import c.b.a.t.u.n
import c.b.a.v.f_2
import c.b.a.z.g

import kotlin.math.min

import org.galdedor.skyseptima.engine.tools.animator.FloatMutator
import org.galdedor.skyseptima.engine.tools.animator.TaskAnimator
import org.galdedor.skyseptima.game.graphics.seamless.SeamlessBackground
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle
import org.galdedor.skyseptima.game.utils.seamlessBackground

class LogoBackground(file: a) : g {

	private val texture = p(file, null, false).apply { a(p.a.Linear, p.a.Linear) }
	private val sprite = m(this.texture)
	private var logoOpacity = 0f

	private val animator = TaskAnimator()

	private val bg: SeamlessBackground = seamlessBackground(SeamlessBackgroundStyle.LOGO)

	private val spriteBatch = n()

	init {
		this.resize((Gdx.b_4 as l).b, (Gdx.b_4 as l).c_3)
	}

	fun draw(delta: Float) {
		this.animator.act(delta)

		this.spriteBatch.begin()
		this.bg.draw(this.spriteBatch)

		sprite.c(1f, 1f, 1f, this.logoOpacity)
		sprite.a(this.spriteBatch)
		this.spriteBatch.end()
	}

	fun fadeIn(duration: Float = 1f, interpolation: f_2 = f_2.pow2) {
		// The logo slides from pos to pos + 50 as opacity rises from 0 to 1.
		val pos = this.sprite.g() - 50

		this.animator.mutate(0f, 1f, duration, FloatMutator, interpolation) {
			this@LogoBackground.logoOpacity = it
			sprite.f(pos + 50 * it)
		}
	}

	fun fadeOut(duration: Float = 1f, interpolation: f_2 = f_2.pow2) {
		this.animator.mutate(1f, 0f, duration, FloatMutator, interpolation) {
			this@LogoBackground.logoOpacity = it
		}
	}

	override fun dispose() {
		spriteBatch.dispose()
		texture.dispose()
		// This also releases the background style's texture.
		bg.style.texture.dispose()
	}

	fun resize(width: Int, height: Int) {
		this.spriteBatch.projectionMatrix.a(0f, 0f, width.toFloat(), height.toFloat())

		val ratio = this.texture.let { it.j().toFloat() / it.i() }
		// 65% of the shorter window side; 1280x720 gives 468.
		val size = min(width, height) * 0.65f

		// Either branch keeps the smaller sprite side equal to size. With ratio 2, that is 936 by
		// 468.
		if(ratio > 1)  this.sprite.d(size * ratio, size)
		else           this.sprite.d(size, size / ratio)
		// Centres the sprite in the window.
		this.sprite.b((width - this.sprite.f()) / 2, (height - this.sprite.c()) / 2)
	}

}
