/*
 * Renders a block of text through a ColoredFontCache built from the style's font, with opacity and
 * both alignments delegated straight to the cache. Setting the text watch property pushes the new
 * string into the cache and, when enabled, invalidates the parent layout. With wrapParent, width
 * follows the parent group's content width and act copies it into the cache's maxWidth. By default
 * drawing is queued with scheduleAtLast so the text is drawn after the other content of that batch
 * pass. An optional shader is applied while the text is hovered.
 */
package org.galdedor.skyseptima.engine.ui.widget

import com.badlogic.gdx.graphics.glutils.ShaderProgram
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.ColoredFontCache
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.common.invalidateParent
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.ColoredFont
import org.galdedor.skyseptima.engine.ui.skin.Skin

/** A block of text */
class Text(skin: Skin, id: String? = null, stl: String? = null) : Element(), Opaque {

    override val id: String? = id
    override val stl: String? = stl
    override val cls: String = CLS
    /**
     * Resolves the style from the skin by cls and stl or the "#" default, throwing
     * IllegalArgumentException when missing or not a Text.Style.
     */
    val style: Style = run {
        val cls = this.cls
        val stl = this.stl
        val map = skin.clsMap[cls] ?: throw IllegalArgumentException("No registered class \"$cls\" in skin.")
        val style = if (stl != null) {
            map[stl] ?: throw IllegalArgumentException("No registered style \"$stl\" for class \"$cls\".")
        } else {
            map["#"]
        } ?: throw IllegalArgumentException("No registered default style for class \"$cls\".")
        style as? Style ?: throw IllegalArgumentException("Can't convert style \"$stl\" to ${Style::class.java}.")
    }

    private val cache = ColoredFontCache(style.font)
    /**
     * When true, draw only queues a closure that keeps the x and y passed in and draws later on
     * the batch scheduleAtLast hands it.
     */
    var isDelayedRender = true

    override var opacity by cache::alpha

    /**
     * Each new string is given to the cache at once, so width and height reflect it before the
     * parent re-lays out.
     */
    val text: WatchProperty<String> = watchFramework.new("") { _, newText ->
        cache.text = newText
        if (isInvalidatingParent) invalidateParent()
    }


    var isInvalidatingParent = true

    /**
     * Reads and writes go straight to the cache's alignment fields.
     */
    var horAlign: HorAlign by cache::textHorAlign
    var verAlign: VerAlign by cache::textVerAlign

    var wrapParent = false

    private fun drawText(batch: UiSpriteBatch, x: Float, y: Float) {
        // The shader is swapped in only around this text's draw and then set back with
        // setShader(null).
        if (isHovered && style.hoveredShader != null) {
            batch.setShader(style.hoveredShader)
        }
        cache.setPosition(this.x + x, this.y + y)
        cache.draw(batch)
        if (isHovered && style.hoveredShader != null) {
            batch.setShader(null)
        }
    }

    override fun act(delta: Float) {
        super.act(delta)
        // Example: if the parent's content width drops from 200 to 150 while wrapping and visible,
        // the parent is invalidated and maxWidth becomes 150; equal widths do nothing.
        if (visibility.get() == Visibility.VISIBLE && wrapParent && cache.maxWidth != width) {
            if (isInvalidatingParent) invalidateParent()
            cache.maxWidth = width
        }
    }

    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
        if (isDelayedRender) {
            batch.scheduleAtLast {
                drawText(it, x, y)
            }
        } else drawText(batch, x, y)
    }

    /**
     * Never reports a hit, so pointer tests pass through the text.
     */
    override fun testHit(x: Float, y: Float): Boolean = false

    /**
     * Falls back to the cache width when not wrapping or when the parent is not a Group.
     */
    override val width: Float
        get() = if (wrapParent) (parent as? Group)?.contentWidthFor(this) ?: cache.width else cache.width

    override val height: Float
        get() = cache.height

    /**
     * hoveredShader is optional; without it hovering changes nothing.
     */
    class Style(val font: ColoredFont, val hoveredShader: ShaderProgram? = null) : BaseStyle()

    companion object {
        const val CLS = "text"
    }
}
