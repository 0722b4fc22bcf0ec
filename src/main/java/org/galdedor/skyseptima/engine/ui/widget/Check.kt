/*
 * A clickable toggle that draws one of two regions depending on its checked state. Its style is
 * resolved from the skin the same way as for a button, under class "check". Every click flips
 * isChecked, whose watcher sets the dirty flag.
 */
package org.galdedor.skyseptima.engine.ui.widget

import com.badlogic.gdx.graphics.g2d.TextureRegion

import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin

class Check(
    skin: Skin,
    override val id: String? = null,
    override val stl: String? = null,
) : Clickable() {

    class Style(
        val bg: TextureRegion,
        val checkedBg: TextureRegion,
        val width: Float,
        val height: Float,
        val clickPack: Pack,
    ) : BaseStyle()

    override val cls = CLS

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
     * Unlike Button's getters, width and height are copied from the style once, at construction.
     */
    override val width = style.width
    override val height = style.height

    /**
     * Starts unchecked. Any set, including one from the click handler, marks the widget dirty.
     */
    val isChecked = watchFramework.new(false) { _, _ ->
        dirtyFlag = true
    }

    override fun draw(
        batch: UiSpriteBatch,
        x: Float,
        y: Float
    ) {
        // Only the region for the current state is drawn, stretched to the style's size. drawEnd
        // still runs when drawBegin returns false.
        if(this.drawBegin(batch, this.x + x, this.y + y))
            batch.draw(if(isChecked.get()) style.checkedBg else style.bg, this.x + x, this.y + y, width, height)

        this.drawEnd(batch, this.x + x, this.y + y)
    }

    init {
        // Reads and then writes the watched value, so a click on an unchecked box sets it to true
        // and the next click clears it.
        onClick { isChecked.set(!isChecked.get()) }
    }

    companion object {
        const val CLS = "check"
    }
}
