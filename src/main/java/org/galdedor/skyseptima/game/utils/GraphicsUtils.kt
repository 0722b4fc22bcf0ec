package org.galdedor.skyseptima.game.utils

import c.b.a.g
import c.b.a.j
import c.b.a.p.e_2
import c.b.a.r.a.l
import c.b.a.t.w.q
import c.b.a.v.m

import org.galdedor.skyseptima.engine.utils.toDirectionalFloat
import org.galdedor.skyseptima.game.graphics.seamless.SeamlessBackground
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle

fun SeamlessBackground.setOffsetFromMouse(
    power: Float = 1f,
    invertX: Boolean = false,
    invertY: Boolean = false
) {
    // Each offset is the cursor coordinate over the matching divisor from g.b_4, times power and
    // the flag's directional float; 400 / 800 * power 2 gives 1.0 before the sign.
    offset.c_3 = (g.d_4.x.toFloat() / (g.b_4 as l).b) * power * invertX.toDirectionalFloat()
    offset.d = (g.d_4.y.toFloat() / (g.b_4 as l).c_3) * power * invertY.toDirectionalFloat()
}

fun SeamlessBackground.generateDeltaOffsetAdapter(
    power: Float = 1f,
    invertX: Boolean = false,
    invertY: Boolean = false,
    activeWhen: (() -> Boolean)? = null
) = object : j() {
    val bg = this@generateDeltaOffsetAdapter
    var last = m()
    override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
        // The very first move only records the cursor position
        if (!(last.c_3 == 0f && last.d == 0f) && activeWhen?.invoke() != true) {
            val deltaX = screenX - last.c_3
            val deltaY = (screenY - last.d)
                .div((g.b_4 as l).c_3)
                .times(power)
            bg.offset.a(
                (deltaX / (g.b_4 as l).b * power) * invertX.toDirectionalFloat(),
                deltaY * invertY.toDirectionalFloat()
            )
        }
        // last is updated on every move, even when no offset is applied. A later move then uses
        // only the newest delta.
        last.c_3 = screenX.toFloat()
        last.d = screenY.toFloat()
        // Returns false so the event is never reported as handled.
        return false
    }
}

/**
 * Fetched by style id, so the style must have been loaded under that id.
 */
fun e_2.seamlessBackground(style: SeamlessBackgroundStyle) : SeamlessBackground =
    this.b(style.id)


/**
 * Builds a new instance each call; a null resolver is passed through to toStyle.
 */
fun seamlessBackground(
    style: SeamlessBackgroundStyle, shaderResolver: ((ShaderAsset) -> q)? = null
) : SeamlessBackground =
    SeamlessBackground(style.toStyle(shaderResolver))
