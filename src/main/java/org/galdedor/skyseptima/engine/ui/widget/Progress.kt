/*
 * Draws a progress bar as three stacked layers from the skin style: background, a fill cut to the
 * current value, then foreground. The value is clamped to 0..1 and eases toward each new goal
 * through a mutation of 0.3 with a pow2Out curve. The fill draws from private copies of the
 * style's region and bounds, so shrinking them leaves the shared style untouched.
 */
package org.galdedor.skyseptima.engine.ui.widget

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Rectangle
import kotlin.math.max
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.utils.draw

class Progress(
    skin: Skin, override val id: String? = null, override val stl: String? = null
) : Element(), Opaque {

    companion object {
        const val CLS = "progress"
    }

    override val cls = CLS

    /**
     * Same lookup as the other widgets: a missing class, a missing style or a wrong style type
     * throws IllegalArgumentException.
     */
    private val style: Style = run {
        val styleName = stl
        val styles = skin.clsMap[cls] ?: throw IllegalArgumentException("No registered class \"$cls\" in skin.")
        // Without a style name the class's default style "#" is used
        val found = if (styleName != null) {
            styles[styleName]
                ?: throw IllegalArgumentException("No registered style \"$styleName\" for class \"$cls\".")
        } else {
            styles["#"] ?: throw IllegalArgumentException("No registered default style for class \"$cls\".")
        }
        found as? Style
            ?: throw IllegalArgumentException("Can't convert style \"$styleName\" to ${Style::class.java}.")
    }

    override var opacity = 1f
    private val progressRegion = TextureRegion(style.progress)
    private val progressBounds = Rectangle(style.progressBounds)

    /**
     * Example: easing from 0 toward goal 1, at pt 0.5 pow2Out gives 0.75, so 0.75 is shown; a goal
     * of 1.4 is clamped to 1.
     */
    val value = watchFramework.new(0f).withRule { it.coerceIn(0f, 1f) }
        .withMutation(.3f) { prev, goal, pt -> Interpolation.pow2Out.apply(pt) * (goal - prev) + prev }

    override fun draw(batch: UiSpriteBatch, offsetX: Float, offsetY: Float) {
        batch.draw(style.bg, offsetX, offsetY, style.bgBounds)

        // Shrink the progress region and its bounds to the current value
        progressRegion.regionWidth = (value.get() * style.progress.regionWidth).toInt()
        // Example: value 0.5 with a 200-wide source region and 180-wide bounds draws 100 texels of
        // texture into a 90-wide rectangle.
        progressBounds.width = value.get() * style.progressBounds.width
        batch.draw(progressRegion, offsetX, offsetY, progressBounds)

        batch.draw(style.fg, offsetX, offsetY, style.fgBounds)
    }

    /**
     * Computed once from the style rather than per frame: the farther right edge of background and
     * foreground, so bg at x 2 width 100 and fg at x 0 width 104 give 104.
     */
    override val width = max(style.bgBounds.x + style.bgBounds.width, style.fgBounds.x + style.fgBounds.width)
    override val height = max(style.bgBounds.y + style.bgBounds.height, style.fgBounds.y + style.fgBounds.height)

    class Style(
        val bg: TextureRegion, val bgBounds: Rectangle,
        val fg: TextureRegion, val fgBounds: Rectangle,
        val progress: TextureRegion, val progressBounds: Rectangle
    ) : BaseStyle()
}
