/*
 * Draws a horizontal track on which a cursor sprite moves from the left edge toward a goal sprite
 * fixed at the right edge, driven by progress. The owner assigns the width. The height is fixed at
 * construction from both sprites' bounds. progress is a watched value clamped to 0..1 and read on
 * every draw.
 */
package org.galdedor.skyseptima.game.ui.widget

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Rectangle
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.utils.draw
import org.galdedor.skyseptima.engine.utils.yLenOf

class HeightBar(skin: Skin, override val id: String? = null, override val stl: String? = null) : Element(), Opaque {
    companion object {
        const val CLS = "height"
    }

    /**
     * Until the owner sets the width it stays 0, so the cursor and the goal are both centred on x.
     */
    override var width: Float = 0f
    override val cls: String = CLS
    private val style: Style

    override var opacity = 1f
    override val height: Float
    val progress: WatchProperty<Float>

    init {
        // A missing class, style or default, or a style of the wrong type, throws
        // IllegalArgumentException here.
        val styles = skin.clsMap[cls] ?: throw IllegalArgumentException("No registered class \"$cls\" in skin.")
        val baseStyle = if (stl != null) {
            styles[stl] ?: throw IllegalArgumentException("No registered style \"$stl\" for class \"$cls\".")
        } else {
            // "#" holds the default style of the class
            styles["#"]
        } ?: throw IllegalArgumentException("No registered default style for class \"$cls\".")
        style = baseStyle as? Style
            ?: throw IllegalArgumentException("Can't convert style \"$stl\" to ${Style::class.java}.")

        // The height is computed once from both bounds, so later width changes never affect it.
        height = yLenOf(style.cursorBounds, style.goalBounds)

        // The rule clamps each value into 0..1, so storing 1.5 keeps 1 and storing -0.2 keeps 0.
        progress = watchFramework.new(0f).withRule { it.coerceIn(0f, 1f) }
    }

    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
        val cursor = style.cursor
        // Both sprites are offset left by half the width of their bounds. At progress 1 the cursor
        // lands exactly where the goal is drawn.
        val cursorShift = x - style.cursorBounds.width * 0.5f
        // With width 200, a cursor bounds width of 20 and progress 0.5, the cursor is drawn at x -
        // 10 + 100.
        batch.draw(cursor, cursorShift + progress.get() * width, y, style.cursorBounds)

        val goal = style.goal
        // The goal is centred on the right end of the track, at x + width minus half its bounds
        // width.
        batch.draw(goal, x + width - style.goalBounds.width * 0.5f, y, style.goalBounds)
    }

    class Style(val cursor: TextureRegion, val cursorBounds: Rectangle, val goal: TextureRegion, val goalBounds: Rectangle) : BaseStyle()
}
