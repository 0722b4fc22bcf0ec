/*
 * Beat display for the track held by the optional dj, drawn only while dj is set. Pairs of bars
 * move in from both edges toward the centre in step with the beat, and a lute icon in the middle
 * grows around each beat. Spacing and phase come from the track's beatDuration and position on
 * every draw, so the widget keeps no animation state of its own.
 */
package org.galdedor.skyseptima.game.ui.widget

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Rectangle
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.utils.draw
import org.galdedor.skyseptima.game.resources.music.Dj

class RhythmDisplay(skin: Skin, override val id: String? = null, override val stl: String? = null): Element(), Opaque {
    companion object {
        const val CLS = "rhythmdisplay"
        /**
         * The half-width is split into this many equal segments, each the distance covered per
         * time unit.
         */
        const val BAR_LIFE_TIME = 3f
    }

    class Style(
        val lute: TextureRegion, val luteBounds: Rectangle, val bar: TextureRegion, val barBounds: Rectangle, val width: Float
    ): BaseStyle()

    override val cls: String = CLS
    var dj: Dj? = null

    // Looks up the style registered for this class, falling back to the "#" default style
    val style: Style = run {
        val clsName = cls
        val stlName = stl
        val styles = skin.clsMap[clsName]
            ?: throw IllegalArgumentException("No registered class \"$clsName\" in skin.")
        val baseStyle = (if (stlName != null) {
            styles[stlName]
                ?: throw IllegalArgumentException("No registered style \"$stlName\" for class \"$clsName\".")
        } else {
            styles["#"]
        }) ?: throw IllegalArgumentException("No registered default style for class \"$clsName\".")
        baseStyle as? Style
            ?: throw IllegalArgumentException("Can't convert style \"$stlName\" to ${Style::class.java.name}.")
    }
    override var opacity = 1f

    override val width = style.width
    private val center = width / 2f
    override val height = style.barBounds.height


    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
        dj?.also { track ->
            val segmentWidth = center / BAR_LIFE_TIME
            val width = track.track.beatDuration * segmentWidth

            val childrenListSize = (center / width).toInt()

            // Elapsed part of the current beat in pixels; subtracting it slides every bar and
            // wraps back each beat, e.g. position 1.1 with beatDuration 0.5 gives 0.2 of a beat,
            // 10 pixels at spacing 50.
            val startZeroOffset = (track.track.position % track.track.beatDuration / track.track.beatDuration) * width

            for (idx in 0..childrenListSize) {
                val localOffset = (idx + 1) * width - startZeroOffset

                // Alpha falls with distance from the centre and reaches zero where a bar's outer
                // edge meets center.
                batch.setColor(1f, 1f, 1f, Interpolation.circleOut.apply(1f - (style.barBounds.width + localOffset) / center))

                // The left bar is shifted by its own width so both bars sit localOffset from the
                // centre line, one on each side.
                batch.draw(style.bar, center + x - localOffset - style.barBounds.width, y, style.barBounds)

                batch.draw(style.bar, center + x + localOffset, y, style.barBounds)
            }

            // Resets the tint so the lute ignores the last bar's fade.
            batch.setColor(1f, 1f, 1f, 1f)
            val progress = track.track.timeToNextBeat() / track.track.beatDuration

            // Adds up to half of style.luteBounds.width to it, depending on the time left to the next
            // beat.
            val scale = (1f - Interpolation.pow3Out.apply(1f - progress)) * (style.luteBounds.width * 0.5f) + style.luteBounds.width

            // The square lute is centred on both axes; e.g. luteBounds.width 40 gives scale 60
            // when progress is 1 and 40 when it is 0.
            batch.draw(style.lute, x + center - scale / 2, y + (height - scale) * 0.5f, scale, scale)
        }
    }
}
