/*
 * Lays out colored bitmap text in a libGDX BitmapFontCache and keeps its bounding size for
 * hit-testing and anchoring. Setting text, maxWidth or either text alignment re-runs the layout,
 * which recomputes that size. setPosition then moves the cache so the chosen anchor lands on the
 * given point. contains and indexUnder test points against the cache's top-left corner and that
 * size.
 */
package org.galdedor.skyseptima.engine.ui.common

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFontCache
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.math.Vector2
import kotlin.math.floor

import org.galdedor.skyseptima.engine.ui.skin.ColoredFont

class ColoredFontCache(
        val font: ColoredFont,
        val horAlign: HorAlign = HorAlign.LEFT,
        val verAlign: VerAlign = VerAlign.BOTTOM,
        textHorAlign: HorAlign = HorAlign.LEFT,
        textVerAlign: VerAlign = VerAlign.BOTTOM
) {
    private val cache = BitmapFontCache(font.font, font.font.usesIntegerPositions())
    private val cacheSize: Vector2 = Vector2()
    /**
     * Unlike the other setters, this one lays the text out again even when the value is unchanged.
     */
    var text = ""
        set(value) {
            field = value
            resetText()
        }
    /**
     * Null turns wrapping off. Any other value turns wrapping on at that width.
     */
    var maxWidth: Float? = null
        set(value) {
            if (field != value) {
                field = value
                resetText()
            }
        }
    var textHorAlign = textHorAlign
        set(value) {
            if (field != value)  {
                field = value
                resetText()
            }
        }
    var textVerAlign = textVerAlign
        set(value) {
            if (field != value) {
                field = value
                resetText()
            }
        }

    init {
        cache.setColor(font.color)
    }

    private fun resetText() {
        // Lays out the whole text at the font's offset, with y negated. With a null maxWidth the
        // target width passed is 0 and wrap is false.
        cache.setText(
                text,
                font.offsetX,
                -font.offsetY,
                0,
                text.length,
                maxWidth ?: 0f,
                alignToGdx(textVerAlign, textHorAlign),
                maxWidth != null,
                null
        )

        // width is the largest among layouts, height the sum of theirs.
        cacheSize.x = cache.layouts.fold(0f) { width, layout -> Math.max(layout.width, width) }
        cacheSize.y = cache.layouts.fold(0f) { height, layout -> height + layout.height }
    }

    /**
     * Treats cache.x and cache.y as the top-left corner, so the box runs right by width and down
     * by height. Points on an edge count as inside.
     */
    fun contains(x: Float, y: Float): Boolean {
        return x >= cache.x
                && y <= cache.y
                && x <= cache.x + cacheSize.x
                && y >= cache.y - cacheSize.y
    }

    var alpha: Float
        get() = cache.color.a
        set(value) {
            cache.color.a = value
            // Sets both the tint and the alphas of the glyphs already cached, so the change shows
            // without a new layout.
            cache.setAlphas(value)
        }

    val x: Float
        get() = cache.x
    val y: Float
        get() = cache.y

    fun indexUnder(x: Float, y: Float): Int {
        // Points outside the box snap to an end of the text. At or left of x gives 0, and anything
        // else gives text.length, including points above or below the box.
        if (!contains(x, y)) return if (x <= this.x) 0 else text.length

        // Only the first layout's runs are searched, and i counts glyphs across those runs.
        cache.layouts.firstOrNull()?.let {
            // index of the first glyph of the current run
            var i = 0
            it.runs.forEach { glyphRun ->
                var gX = 0f
                glyphRun.glyphs.forEachIndexed { j, g ->
                    gX += glyphRun.xAdvances.get(j)

                    val glyphX = this.x + glyphRun.x + gX
                    val glyphY = this.y + glyphRun.y
                    // Each glyph is tested as a box as wide as the glyph and as tall as the whole
                    // cache, reaching down from the run's y.
                    if (x >= glyphX && y <= glyphY && x <= glyphX + g.width && y >= glyphY - height) {
                        return i + j
                    }
                }
                i += glyphRun.glyphs.size
            }
        }

        // Reached when the point is inside the box but over no glyph.
        return -1
    }

    fun setPosition(x: Float, y: Float) {
        // Horizontal distance from the left edge to the anchor.
        val newPositionX = when (horAlign) {
            HorAlign.LEFT -> 0f
            HorAlign.CENTER -> floor(cacheSize.x * .5f)
            HorAlign.RIGHT -> cacheSize.x
        }

        val newPositionY = when (verAlign) {
            VerAlign.TOP -> 0f
            VerAlign.CENTER -> floor(cacheSize.y * .5f)
            VerAlign.BOTTOM -> cacheSize.y
        }

        // cache.x and cache.y are the top-left corner; e.g. CENTER with width 101 puts x at
        // floor(50.5) = 50.
        if (cache.x + newPositionX != x || cache.y - newPositionY != y) {
            val offsetX = x - newPositionX - cache.x
            val offsetY = y + newPositionY - cache.y
            // With integer positions the shift is rounded, so the block may land up to half a
            // unit off.
            cache.translate(offsetX, offsetY)
        }
    }

    fun draw(batch: Batch) {
        cache.draw(batch)
    }

    val height: Float
        get() = cacheSize.y

    val width: Float
        get() = cacheSize.x

    /**
     * Measures with a fresh layout, ignoring maxWidth and alignment. start and end must be valid
     * substring bounds of text.
     */
    fun substringWidth(start: Int, end: Int): Float {
        return GlyphLayout(font.font, text.substring(start, end)).width
    }
}
