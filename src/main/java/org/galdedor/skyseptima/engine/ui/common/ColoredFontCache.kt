package org.galdedor.skyseptima.engine.ui.common

import c.b.a.g
import c.b.a.t.u.c_2
import c.b.a.t.u.d_2
import c.b.a.v.m
import kotlin.math.floor

import org.galdedor.skyseptima.engine.ui.skin.ColoredFont

/**
 * Cached text block placed by an anchor point; horAlign and verAlign pick which edge or centre of
 * the block setPosition puts there.
 */
class ColoredFontCache(
        val font: ColoredFont,
        val horAlign: HorAlign = HorAlign.LEFT,
        val verAlign: VerAlign = VerAlign.BOTTOM,
        textHorAlign: HorAlign = HorAlign.LEFT,
        textVerAlign: VerAlign = VerAlign.BOTTOM
) {
    private val cache = c_2(font.font, font.font.f)
    private val cacheSize: m = m()
    /**
     * Any assignment rebuilds the layout, even the same string; the setters below rebuild only on
     * change.
     */
    var text = ""
        set(value) {
            field = value
            resetText()
        }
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
        cache.h.b(font.color)
    }

    private fun resetText() {
        cache.a()
        // A null maxWidth sends width 0f and false for the flag after the alignment.
        cache.a(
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

        // getWidth returns the largest b among layouts, getHeight the sum of their c_3.
        cacheSize.c_3 = cache.c_3.fold(0f) { width, layout -> Math.max(layout.b, width) }
        cacheSize.d = cache.c_3.fold(0f) { height, layout -> height + layout.c_3 }
    }

    fun contains(x: Float, y: Float): Boolean {
        return x >= cache.f
                && y <= cache.g
                && x <= cache.f + cacheSize.c_3
                && y >= cache.g - cacheSize.d
    }

    var alpha: Float
        get() = cache.h.d
        set(value) {
            cache.h.d = value
            // Replaces the top byte: value 0.5 gives 127 shl 24, value 1 gives 254 shl 24.
            val alpha = (254 * value).toInt() shl 24

            var last: Float = 0f
            var lastColor: Float = 0f
            cache.i.forEachIndexed { i, fs ->
                var n = cache.j[i]
                var ii = 2
                while (ii < n) {
                    val c = fs[ii]
                    // Equal consecutive values reuse the last conversion; ii == 2 forces a fresh
                    // one at each array start.
                    if (c != last || ii == 2) {
                        last = c

                        val intBits = g.a(last) and 0x00ffffff or alpha
                        lastColor = g.a(intBits)
                        fs[ii] = lastColor
                    } else {
                        fs[ii] = lastColor
                    }
                    ii += 5
                }
            }
        }

    val x: Float
        get() = cache.f
    val y: Float
        get() = cache.g

    fun indexUnder(x: Float, y: Float): Int {
        // Points outside the box give 0 when at or left of x, otherwise text.length.
        if (!contains(x, y)) return if (x <= this.x) 0 else text.length

        // Only the first layout is searched; inside the box but on no glyph gives -1.
        cache.c_3.firstOrNull()?.let {
            // index of the first glyph of the current run
            var i = 0
            it.a.forEach { glyphRun ->
                val widthData = glyphRun.b
                if (widthData.b == 0) throw IllegalStateException("Array is empty.")
                var gX = widthData.a_3[0]
                glyphRun.a.forEachIndexed { j, g ->
                    gX += glyphRun.b.b(j)

                    val glyphX = this.x + glyphRun.c + gX
                    val glyphY = this.y + glyphRun.d
                    if (x >= glyphX && y <= glyphY && x <= glyphX + g.d && y >= glyphY - getHeight()) {
                        return i + j
                    }
                }
                i += glyphRun.a.d
            }
        }

        return -1
    }

    fun setPosition(x: Float, y: Float) {
        val newPositionX = when (horAlign) {
            HorAlign.LEFT -> 0f
            HorAlign.CENTER -> floor(cacheSize.c_3 * .5f)
            HorAlign.RIGHT -> cacheSize.c_3
        }

        val newPositionY = when (verAlign) {
            VerAlign.TOP -> 0f
            VerAlign.CENTER -> floor(cacheSize.d * .5f)
            VerAlign.BOTTOM -> cacheSize.d
        }

        // cache.f and cache.g are the top-left corner; e.g. CENTER with width 101 puts x at
        // floor(50.5) = 50.
        if (cache.f + newPositionX != x || cache.g - newPositionY != y) {
            val offsetX = x - newPositionX - cache.f
            val offsetY = y + newPositionY - cache.g
            if (offsetX != 0f || offsetY != 0f) {
                var x = offsetX
                var y = offsetY
                // When cache.b is set the shift is rounded, so the block may land up to half a
                // unit off.
                if (cache.b) {
                    x = Math.round(x).toFloat()
                    y = Math.round(y).toFloat()
                }

                cache.f += x
                cache.g += y

                // Shifts the first two floats of every five-float group in place.
                cache.i.forEachIndexed { i, fs ->
                    val verticesSize = cache.j[i]
                    var ii = 0
                    while (ii < verticesSize) {
                        fs[ii] += x
                        fs[ii + 1] += y
                        ii += 5
                    }
                }
            }
        }
    }

    fun draw(batch: c.b.a.t.u.a) {
        cache.a(batch)
    }

    fun getHeight(): Float {
        return cacheSize.d
    }

    fun getWidth(): Float {
        return cacheSize.c_3
    }

    fun substringWidth(start: Int, end: Int): Float {
        return d_2(font.font, text.substring(start, end)).b
    }
}
