/*
 * Clickable panel that shows a score with its icon on the left half and a money amount with its
 * icon mirrored on the right half, over a background texture. All offsets are fixed once from the
 * resolved style's size. Setting the score or money watch properties rewrites the matching font
 * cache text and sets dirtyFlag, and draw then positions both caches against the parent offset on
 * each call.
 */
package org.galdedor.skyseptima.game.ui.widget

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.common.ColoredFontCache
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.ColoredFont
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.Clickable

class ProfileInfoBox(skin: Skin, override val id: String? = null): Clickable() {
    companion object {
        /**
         * Key under which this widget's styles are looked up in skin.clsMap.
         */
        const val CLS = "infobox"
    }

    class Style(
        val bg: TextureRegion, val font: ColoredFont, val scoreIcon: TextureRegion,
        val moneyIcon: TextureRegion, val width: Float, val height: Float, val clickPack: Pack
    ): BaseStyle()

    override val cls: String = CLS
    override var stl: String? = null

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
    override val clickPack = style.clickPack
    override val width = style.width
    override val height = style.height

    /**
     * Icons take 60% of the height and are centred on x = 155 from the edge; e.g. height 50 gives
     * iconSize 30, iconOffsetX 140, iconOffsetY 10, and the text starts 20 past the icon, at 190.
     */
    val iconSize = height * 0.6f
    val iconOffsetX = 155f - iconSize * 0.5f
    val iconOffsetY = (height - iconSize) * 0.5f
    val textOffsetX = iconOffsetX + iconSize + 20f
    val textOffsetY = height * 0.5f - 10f

    val scoreCache = ColoredFontCache(style.font, HorAlign.LEFT, VerAlign.CENTER)
    /**
     * Right-aligned so the money text grows leftward from its anchor at width - textOffsetX,
     * mirroring the left-aligned score text.
     */
    val moneyCache = ColoredFontCache(style.font, HorAlign.RIGHT, VerAlign.CENTER)

    /**
     * The callback ignores the previous value and renders only the new one.
     */
    val money: WatchProperty<Int> = watchFramework.new(0) { _, value ->
        moneyCache.text = value.toString()
        dirtyFlag = true
    }

    val score: WatchProperty<Int> = watchFramework.new(0) { _, value ->
        scoreCache.text = value.toString()
        dirtyFlag = true
    }

    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
        // The tint is set before drawBegin so the background and icons share the widget opacity;
        // the caches get the same value through alpha.
        batch.setColor(1f, 1f, 1f, opacity)
        if (drawBegin(batch, this.x + x, this.y + y)) {
            batch.draw(style.bg, this.x + x, this.y + y, width, height)
            batch.draw(style.scoreIcon, this.x + x + iconOffsetX, this.y + y + iconOffsetY, iconSize, iconSize)
            scoreCache.setPosition(this.x + x + textOffsetX, this.y + y + textOffsetY)
            scoreCache.alpha = opacity
            scoreCache.draw(batch)

            // Mirrors the score icon from the right edge, so with width 400 and the numbers above
            // it starts at 400 - 140 - 30 = 230.
            batch.draw(style.moneyIcon, this.x + x + width - iconOffsetX - iconSize, this.y + y + iconOffsetY, iconSize, iconSize)
            moneyCache.setPosition(this.x + x + width - textOffsetX, this.y + y + textOffsetY)
            moneyCache.alpha = opacity
            moneyCache.draw(batch)
        }
        // drawEnd runs even when drawBegin returned false.
        drawEnd(batch, this.x + x, this.y + y)
    }
}
