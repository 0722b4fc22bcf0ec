/*
 * A clickable widget that draws a tinted background region with centred text on top. The
 * constructor resolves its Style from the skin's class map, and the widget's size and click
 * behaviour follow that style. Changing text updates a font cache and sets the dirty flag.
 */
package org.galdedor.skyseptima.engine.ui.widget

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion

import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.common.ColoredFontCache
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.ColoredFont
import org.galdedor.skyseptima.engine.ui.skin.Skin

class Button(
    skin: Skin,
    override val id: String? = null,
    override val stl: String? = null,
) : Clickable() {

    class Style(
        val bg: TextureRegion,
        val font: ColoredFont,
        val color: Color,
        val width: Float,
        val height: Float,
        val clickPack: Pack,
    ) : BaseStyle()

    override val cls = CLS

    /**
     * The skin must register class "button". A named stl must exist in that class, and without one
     * the "#" entry is used. Any missing entry, or a style of another type, throws
     * IllegalArgumentException at construction.
     */
    private val style: Style = run {
        val map = skin.clsMap[cls]
            ?: throw IllegalArgumentException("No registered class \"$cls\" in skin.")
        // "#" is the key of the class's default style
        val baseStyle = if (stl != null) {
            map[stl] ?: throw IllegalArgumentException("No registered style \"$stl\" for class \"$cls\".")
        } else {
            map["#"]
        } ?: throw IllegalArgumentException("No registered default style for class \"$cls\".")
        baseStyle as? Style
            ?: throw IllegalArgumentException("Can't convert style \"$stl\" to ${Style::class.java}.")
    }

    override val clickPack = style.clickPack
    /**
     * These getters read the style on every call, but the style is fixed at construction.
     */
    override val height get() = style.height
    override val width get() = style.width

    /**
     * Centre alignment means the position set in draw is the middle of the text.
     */
    private var cache = ColoredFontCache(style.font, HorAlign.CENTER, VerAlign.CENTER)

    /**
     * Starts empty. Each new value goes straight into the cache, so draw never rebuilds the text
     * itself.
     */
    val text = watchFramework.new("") { _, newText ->
        cache.text = newText
        dirtyFlag = true
    }

    override fun draw(
        batch: UiSpriteBatch,
        x: Float,
        y: Float
    ) {
        // The colour is set before drawBegin. Only the background draw below sits inside colour
        // modulation.
        batch.setColor(style.color)

        // drawEnd runs even when drawBegin returns false, keeping the two calls paired.
        if(this.drawBegin(batch, this.x + x, this.y + y)) {
            this.enableColorModulation(batch)
            batch.draw(style.bg, this.x + x, this.y + y, width, height)
            this.disableColorModulation(batch)

            // Takes the centre of the button. With this.x + x = 10 and width 80, the text is
            // anchored at x = 50.
            cache.setPosition(this.x + x + 0.5f * width, this.y + y + 0.5f * height)
            cache.draw(batch)
        }
        this.drawEnd(batch, this.x + x, this.y + y)
    }

    companion object {
        const val CLS = "button"
    }
}
