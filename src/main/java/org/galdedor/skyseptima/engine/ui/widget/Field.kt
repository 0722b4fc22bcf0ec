/*
 * Shows a value of any type as a line of cached, colored text, using a font from a style looked up
 * in the skin. Assigning value converts it through the stringify function into the cache and,
 * unless turned off, invalidates the parent so layout can adapt; a new goal can also start the
 * change animation. Each frame, act advances that animation and, in wrap mode, keeps the cache's
 * wrap width equal to the width the parent grants. Drawing happens either at once or deferred to
 * the end of the batch.
 */
package org.galdedor.skyseptima.engine.ui.widget

import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.animation.Animation
import org.galdedor.skyseptima.engine.ui.animation.AnimationFramework
import org.galdedor.skyseptima.engine.ui.common.ColoredFontCache
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.common.invalidateParent
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.ColoredFont
import org.galdedor.skyseptima.engine.ui.skin.Skin

class Field<T>(
    initial: T, skin: Skin, override val id: String? = null, override val stl: String? = null
) : Element(), Opaque {

    /**
     * Runs the optional change animation on this element; it is advanced only from act.
     */
    private val animationFramework = AnimationFramework<Element>(this)

    companion object {
        const val CLS = "field"
    }

    override val cls = CLS

    /**
     * Resolved once at construction; an unknown class, an unknown style name or a style of another
     * type throws IllegalArgumentException.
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

    private val cache = ColoredFontCache(style.font)

    /**
     * Replacing this through stringify affects only later value changes; text already in the cache
     * stays as it is.
     */
    private var stringifyMethod: (T) -> String = { it.toString() }

    /**
     * The watcher writes the converted text into the cache, and onGoalChange hands the change
     * animation, if one is set, to the animation framework whenever a new goal is given.
     */
    val value = watchFramework.new(initial) { _: T, new: T ->
        cache.text = stringifyMethod(new); if (isInvalidatingParent) invalidateParent()
    }.onGoalChange { _, _ -> changeAnimation?.let { animationFramework.new(it, 0f, 0f, 0f, false) } }

    private var changeAnimation: Animation<Element>? = null

    var isInvalidatingParent = true
    var isDelayedRender = true
    var wrapParent = false

    override fun act(delta: Float) {
        super.act(delta)
        animationFramework.act(delta)

        // In wrap mode width comes from the parent, so a mismatch means the granted width changed
        // and the text must be rewrapped at the new maxWidth.
        if (wrapParent && cache.maxWidth != width) {
            if (isInvalidatingParent) invalidateParent()
            cache.maxWidth = width
        }
    }

    fun stringify(method: (T) -> String) {
        stringifyMethod = method
    }

    fun animateOnChange(animation: Animation<Element>) {
        changeAnimation = animation
    }

    private fun drawText(batch: UiSpriteBatch, offsetX: Float, offsetY: Float) {
        cache.setPosition(x + offsetX, y + offsetY)
        cache.draw(batch)
    }

    override fun draw(batch: UiSpriteBatch, offsetX: Float, offsetY: Float) {
        if (isDelayedRender) {
            // The offsets are captured now, while x and y are read only when the scheduled block
            // runs.
            batch.scheduleAtLast { drawText(it, offsetX, offsetY) }
        } else {
            drawText(batch, offsetX, offsetY)
        }
    }

    override var opacity: Float
        get() = cache.alpha
        set(value) {
            cache.alpha = value
        }

    /**
     * Falls back to the cached text width when not wrapping, when the parent is not a Group, or
     * when the parent gives no width.
     */
    override val width get() = (if (wrapParent) (parent as? Group)?.contentWidthFor(this) else null) ?: cache.width
    override val height get() = cache.height

    var horAlign: HorAlign
        get() = cache.textHorAlign
        set(value) {
            cache.textHorAlign = value
        }

    var verAlign: VerAlign
        get() = cache.textVerAlign
        set(value) {
            cache.textVerAlign = value
        }

    class Style(val font: ColoredFont) : BaseStyle()
}
