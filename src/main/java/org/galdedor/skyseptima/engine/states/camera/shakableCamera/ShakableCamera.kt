/*
 * Adds screen shake to an orthographic camera: each update reverses last frame's offset and
 * rotation, then applies a fresh wave from the emitter, so shakes do not pile up on the camera's
 * own position.
 */
package org.galdedor.skyseptima.engine.states.camera.shakableCamera

import com.badlogic.gdx.graphics.OrthographicCamera

open class ShakableCamera : OrthographicCamera() {
    private var lastShakeWave = ShakeWave()
    private val shakeEmitter = ShakeEmitter()

    fun shake(trauma: Float, sustain: Boolean = false) {
        shakeEmitter.enhance(trauma, sustain)
    }

    override fun update(updateFrustum: Boolean) {
        // Undo the previous shake before applying the next one
        if (!lastShakeWave.isZero()) {
            val translation = lastShakeWave.translation
            translation.scl(-1f)
            translate(translation)
            rotate(-lastShakeWave.rotation)
        }

        // A null from the emitter means no trauma remains; Zero then makes the next update undo
        // nothing.
        lastShakeWave = shakeEmitter.update()?.also {
            if (!it.isZero()) {
                translate(it.translation)
                rotate(it.rotation)
            }
        } ?: ShakeWave.Zero

        super.update(updateFrustum)
    }
}
