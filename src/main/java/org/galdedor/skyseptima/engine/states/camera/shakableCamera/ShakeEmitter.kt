/*
 * Produces per-frame shake offsets from a trauma level capped at 1: enhance adds trauma and
 * records a start time, and each update turns squared trauma into a noise-driven translation and
 * rotation, then lowers trauma unless sustained.
 */
package org.galdedor.skyseptima.engine.states.camera.shakableCamera

import com.badlogic.gdx.math.Vector2
import kotlin.math.min
import org.galdedor.skyseptima.engine.tools.PerlinNoise

class ShakeEmitter {
    companion object {
        const val SHAKING_TRAUMA_REGRESSION = 0.025f
        const val MAX_SHAKE_ROTATION_ANGLE = 35f
        const val MAX_SHAKE_TRANSLATION_X = 2f
        const val MAX_SHAKE_TRANSLATION_Y = 2f
    }

    private var trauma: Float = 0f
    private var sustain = false
    private var startTime: Long = -1

    private val deltaTime get() = System.currentTimeMillis() - startTime

    fun enhance(trauma: Float, sustain: Boolean = false)  {
        this.sustain = sustain
        // The start time resets only when starting from rest, so adding trauma mid-shake keeps the
        // noise curve continuous.
        if (this.trauma == 0f)
            startTime = System.currentTimeMillis()
        if (trauma > 0f)
            this.trauma = min(this.trauma + trauma, 1f)
    }

    private fun coherentTimeNoise(deltaTime: Long, seed: Long): Float = PerlinNoise.noise(
        deltaTime / 33.0,
        0xABL and 0x2F * seed,
        0xE3L and seed * -11
    ).toFloat()

    private fun generateRotation(trauma: Float) = MAX_SHAKE_ROTATION_ANGLE * trauma *
            coherentTimeNoise(deltaTime, 0)

    private fun generateTranslation(trauma: Float) = Vector2(
        MAX_SHAKE_TRANSLATION_X * trauma * coherentTimeNoise(deltaTime, -1),
        MAX_SHAKE_TRANSLATION_Y * trauma * coherentTimeNoise(deltaTime, 1)
    )

    fun update(): ShakeWave? = if (trauma > 0) {
        // Squaring makes shake fall off sharply: trauma 0.5 gives 0.25, so translation stays
        // within 0.5 units per axis and rotation within 8.75 degrees.
        val shake = trauma * trauma
        ShakeWave(generateTranslation(shake), generateRotation(shake))
            .also {
                if (!sustain) trauma -= SHAKING_TRAUMA_REGRESSION
            }
    } else null
}
