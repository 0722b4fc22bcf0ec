/*
 * Shows one entry of a list as a single line of text and steps between entries with next and prev,
 * sliding the old text out and the new text in. The index is the shared state. setIndex copies the
 * current text into cacheOld, records the direction and starts the changeAcc timer. act advances
 * that timer each frame and clears it after ANIMATION_DURATION, and draw reads it to place and
 * fade both caches. Writing to selected moves the index through the watcher set up in init.
 */
package org.galdedor.skyseptima.game.ui.widget

import com.badlogic.gdx.math.Interpolation
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.common.ColoredFontCache
import org.galdedor.skyseptima.engine.ui.common.invalidateParent
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.ColoredFont
import org.galdedor.skyseptima.engine.ui.skin.Skin

class CompactList<T>(
    private val list: List<T>,
    skin: Skin,
    override val id: String? = null,
    override val stl: String? = null,
    private val stringify: (T) -> String = { it.toString() },
) : Element(), Opaque {
    companion object {
        const val CLS = "compactlist"
        const val ANIMATION_DURATION = 0.3f
    }

    override val cls: String = CLS

    var selected: WatchProperty<T>
    private var index = 0

    private val style: Style
    private val cacheOld: ColoredFontCache
    private val cache: ColoredFontCache
    private var changeAcc: Float? = null
    var isAnimating = true
    private var changeLeft = true

    init {
        // Style resolution needs the class entry, then the named style or the default, and the
        // result must be this widget's Style; any miss throws IllegalArgumentException from the
        // constructor.
        val styles = skin.clsMap[cls] ?: throw IllegalArgumentException("No registered class \"$cls\" in skin.")
        val baseStyle = if (stl != null) {
            styles[stl] ?: throw IllegalArgumentException("No registered style \"$stl\" for class \"$cls\".")
        } else {
            // "#" holds the default style of the class
            styles["#"]
        } ?: throw IllegalArgumentException("No registered default style for class \"$cls\".")
        style = baseStyle as? Style
            ?: throw IllegalArgumentException("Can't convert style \"$stl\" to ${Style::class.java}.")

        cacheOld = ColoredFontCache(style.font)

        cache = ColoredFontCache(style.font).also {
            // The list must hold at least one entry, because an empty list fails on this read.
            it.text = stringify(list[0])
        }

        selected = watchFramework.new(list[index]) { prev, curr ->
            if (prev != curr) {
                // A value that is not in the list keeps the current index, but setIndex still
                // rebuilds the text.
                setIndex(list.indexOf(curr).takeIf { it != -1 } ?: index)
            }
        }.transitiveWatch({ index }, { list[it] })
    }

    private fun setIndex(value: Int) {
        if (index != value) {
            cacheOld.text = cache.text
            // Moving to a lower index sets changeLeft, so the old text slides right and the new
            // text enters from the left.
            changeLeft = value < index
            if (isAnimating) {
                // With isAnimating off, the timer stays null and draw places the new text at once.
                // A change made during a slide restarts the timer at 0.
                changeAcc = 0f
            }
        }

        index = value
        // The text is rebuilt even when the index is unchanged.
        cache.text = stringify(list[index])
        invalidateParent()
    }

    override fun act(delta: Float) {
        if (changeAcc != null) {
            changeAcc = changeAcc!! + delta
            // The timer is cleared as soon as it passes the duration, so draw never sees a ratio
            // above 1.
            if (changeAcc!! > ANIMATION_DURATION) changeAcc = null
        }

        super.act(delta)
    }

    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
        // The alpha is saved because the slide overwrites cache.alpha for this frame only.
        val baseAlpha = cache.alpha
        if (changeAcc != null) {
            // the old text slides out and fades, the new text slides in from the other side
            val p = Interpolation.pow2Out.apply(changeAcc!! / ANIMATION_DURATION)
            val c = if (changeLeft) (p - 1) else (1 - p)
            val n = if (changeLeft) p else -p

            cacheOld.alpha = (1 - p) * baseAlpha
            cacheOld.setPosition(this.x + x + n * width, this.y + y)
            cacheOld.draw(batch)

            cache.alpha = p * baseAlpha
            cache.setPosition(this.x + x + c * width, this.y + y)
        } else {
            cache.setPosition(this.x + x, this.y + y)
        }

        cache.draw(batch)
        // Restoring the alpha keeps the opacity getter returning the base value, not the faded
        // one.
        cache.alpha = baseAlpha
    }

    override val width: Float
        get() = cache.width
    override val height: Float
        get() = cache.height

    override var opacity: Float
        get() = cache.alpha
        set(value) {
            cache.alpha = value
        }

    fun isFirst() = index == 0
    fun isLast() = index + 1 >= list.size

    fun next() {
        if (!isLast()) setIndex(index + 1)
    }

    fun prev() {
        if (!isFirst()) setIndex(index - 1)
    }

    // Rebuilds the text for the same entry without animating, for when what stringify returns for
    // that entry has changed.
    fun reStringify() {
        cache.text = stringify(list[index])
        invalidateParent()
    }

    class Style(
        val font: ColoredFont,
    ) : BaseStyle()
}
