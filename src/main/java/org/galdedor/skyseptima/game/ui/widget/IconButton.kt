/*
 * A clickable button that draws a background filling its size with an icon over it. Its size,
 * looks and click behaviour all come from one skin style. Buttons that share a style therefore
 * look and act the same. Drawing is wrapped by Clickable's drawBegin and drawEnd. The contents are
 * drawn only when drawBegin returns true, and drawEnd runs either way with the same position.
 */
package org.galdedor.skyseptima.game.ui.widget

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Rectangle
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.Clickable
import org.galdedor.skyseptima.engine.utils.draw

class IconButton(
    skin: Skin,
    override val id: String? = null,
    override val stl: String? = null
) : Clickable() {
    companion object {
        const val CLS = "iconbutton"
    }

    override val cls: String = CLS

    private val style: Style
    override val clickPack: Pack

    init {
        // Resolution needs the class, then stl or the "#" default, and a Style instance; otherwise
        // the constructor throws.
        val styles = skin.clsMap[cls] ?: throw IllegalArgumentException("No registered class \"$cls\" in skin.")
        val baseStyle = if (stl != null) {
            styles[stl] ?: throw IllegalArgumentException("No registered style \"$stl\" for class \"$cls\".")
        } else {
            // "#" holds the default style of the class
            styles["#"]
        } ?: throw IllegalArgumentException("No registered default style for class \"$cls\".")
        style = baseStyle as? Style
            ?: throw IllegalArgumentException("Can't convert style \"$stl\" to ${Style::class.java}.")

        // The click pack is shared with the style object instead of being built per button.
        clickPack = style.clickPack
    }

    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
        // The screen position is the parent offset plus this element's own x and y.
        if (drawBegin(batch, this.x + x, this.y + y)) {
            batch.draw(style.bg, this.x + x, this.y + y, width, height)
            // The icon's size and offset come from iconBounds rather than from the button's width
            // and height.
            batch.draw(style.icon, this.x + x, this.y + y, style.iconBounds)
        }
        // drawEnd is called even when drawBegin declined, with the same coordinates.
        drawEnd(batch, this.x + x, this.y + y)
    }

    override val width: Float
        get() = style.width
    override val height: Float
        get() = style.height

    class Style(
        val bg: TextureRegion,
        val icon: TextureRegion,
        val iconBounds: Rectangle,
        val width: Float,
        val height: Float,
        val clickPack: Clickable.Pack,
    ) : BaseStyle()
}
