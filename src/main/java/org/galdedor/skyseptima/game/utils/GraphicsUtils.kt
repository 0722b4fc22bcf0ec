/*
 * Moves a SeamlessBackground's offset from the cursor, either absolutely from the current pointer
 * position or by adding up mouse-move deltas through an InputAdapter. It also builds backgrounds,
 * either taken from an AssetManager by style id or created directly from a style.
 */
package org.galdedor.skyseptima.game.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2

import org.galdedor.skyseptima.engine.utils.toDirectionalFloat
import org.galdedor.skyseptima.game.graphics.seamless.SeamlessBackground
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle

fun SeamlessBackground.setOffsetFromMouse(
    power: Float = 1f,
    invertX: Boolean = false,
    invertY: Boolean = false
) {
    // Each offset is the cursor coordinate over the matching divisor from Gdx.graphics, times power and
    // the flag's directional float; 400 / 800 * power 2 gives 1.0 before the sign.
    offset.x = (Gdx.input.x.toFloat() / Gdx.graphics.width) * power * invertX.toDirectionalFloat()
    offset.y = (Gdx.input.y.toFloat() / Gdx.graphics.height) * power * invertY.toDirectionalFloat()
}

/**
 * Offsets build up over time, so one move of 40 px to the right on an 800 px wide screen with
 * power 1 adds 0.05 to offset.x, times the X direction sign.
 */
fun SeamlessBackground.generateDeltaOffsetAdapter(
    power: Float = 1f,
    invertX: Boolean = false,
    invertY: Boolean = false,
    activeWhen: (() -> Boolean)? = null
) = object : InputAdapter() {
    val bg = this@generateDeltaOffsetAdapter
    // The (0, 0) start value marks that no move has been seen yet, so a real cursor at exactly (0,
    // 0) is also treated as unseen.
    var last = Vector2()
    override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
        // The very first move only records the cursor position
        if (!(last.x == 0f && last.y == 0f) && activeWhen?.invoke() != false) {
            val deltaX = screenX - last.x
            val deltaY = (screenY - last.y)
                .div(Gdx.graphics.height)
                .times(power)
            bg.offset.add(
                (deltaX / Gdx.graphics.width * power) * invertX.toDirectionalFloat(),
                deltaY * invertY.toDirectionalFloat()
            )
        }
        // last is updated even while activeWhen is false, so turning the adapter back on does not
        // apply the whole movement made while it was off.
        last.x = screenX.toFloat()
        last.y = screenY.toFloat()
        // Returning false leaves the event unhandled, so later input processors still receive it.
        return false
    }
}

/**
 * The background must already be loaded under style.id.
 */
fun AssetManager.seamlessBackground(style: SeamlessBackgroundStyle) : SeamlessBackground =
    this.get(style.id)


fun seamlessBackground(
    style: SeamlessBackgroundStyle, shaderResolver: ((ShaderAsset) -> ShaderProgram)? = null
) : SeamlessBackground =
    SeamlessBackground(style.toStyle(shaderResolver))
