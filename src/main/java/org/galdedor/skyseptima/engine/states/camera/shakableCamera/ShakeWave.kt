/*
 * Holds one frame's shake offset and rotation; Zero marks no shake, compared by value through
 * data-class equality.
 */
package org.galdedor.skyseptima.engine.states.camera.shakableCamera

import com.badlogic.gdx.math.Vector2

data class ShakeWave(
    val translation: Vector2 = Vector2.Zero,
    val rotation: Float = 0f
) {
    fun isZero() = this == Zero

    companion object {
        val Zero = ShakeWave(translation = Vector2.Zero, rotation = 0f)
    }
}
