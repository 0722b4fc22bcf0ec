/*
 * Draws a horizontal value control made of a background, a progress region cut to the current
 * value and a knob whose position is computed from that value. The value is a watch property
 * clamped to 0..1, and every draw resizes the progress region and bounds from it. Mouse events
 * reach the slider, which forwards them to an inner Knob. A press away from the knob jumps the
 * value to the click position, and moving a pressed knob sets the value from the cursor. Because
 * the knob's x and y are derived from the value on every read, drawing and hit tests follow the
 * value without extra syncing.
 */
package org.galdedor.skyseptima.engine.ui.widget

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.utils.draw

/** Slider consists of a bg and a progress bar texture region, whose width is scaled according to the current value.
 * Also, there is a knob, placed at the value's position along the x-axis of the bar.
 */
class Slider(skin: Skin, id: String? = null, stl: String? = null) : Element(), Opaque {

    override val id: String? = id
    override val stl: String? = stl
    override val cls: String = CLS
    /**
     * Looks up the skin's class map by cls, then by stl or the "#" default entry, and throws
     * IllegalArgumentException if the class or style is missing or is not a Slider.Style.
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

    override var opacity = 1.0f

    /**
     * Copies are kept so that shrinking regionWidth and width on each draw leaves style.progress
     * and style.progressBounds intact as the full-size reference.
     */
    private val progressRegion = TextureRegion(style.progress)
    private val progressBounds = Rectangle(style.progressBounds)
    private val knob = Knob()
    /**
     * Starts full at 1, and the rule clamps any set value into 0..1, so a click or drag past
     * either end saturates.
     */
    val value: WatchProperty<Float> = watchFramework.new(1f).withRule { it.coerceIn(0f, 1f) }

    /**
     * Size is the far corner of the background bounds, so it includes their offset: bgBounds x=4,
     * width=100 gives a width of 104.
     */
    override val width: Float = style.bgBounds.run { x + width }
    override val height: Float = style.bgBounds.run { y + height }

    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
        batch.color = batch.color.apply { a = opacity }
        // Both the texture crop and the drawn width scale linearly: value 0.5, a 200 px progress
        // texture and bounds width 80 give 100 px of texture drawn 40 wide, and toInt truncates
        // the texture width.
        progressRegion.regionWidth = (value.get() * style.progress.regionWidth).toInt()
        progressBounds.width = value.get() * style.progressBounds.width
        batch.draw(style.bg, this.x + x, this.y + y, style.bgBounds)
        batch.draw(progressRegion, this.x + x, this.y + y, progressBounds)
        knob.draw(batch, this.x + x, this.y + y)
    }

    override fun act(delta: Float) {
        knob.act(delta)
    }

    override fun mouseDown(x: Float, y: Float, button: Int) {
        // The value is set before the knob gets mouseDown, so the knob computes its grab offset
        // from its new position: x=52 on a width of 104 sets 0.5.
        if (!knob.testHit(x, y)) {
            value.set(x / width)
        }
        knob.mouseDown(x, y, button)
    }

    override fun mouseLost(x: Float, y: Float) {
        knob.mouseLost(x, y)
    }

    override fun mouseOver(x: Float, y: Float) {
        // Hover only counts for the knob while the cursor is over it, or anywhere while it is
        // pressed, because of Knob.testHit; otherwise the knob is told it lost the mouse.
        if (knob.testHit(x, y)) {
            knob.mouseOver(x, y)
        } else {
            knob.mouseLost(x, y)
        }
    }

    override fun mouseUp(x: Float, y: Float, button: Int) {
        if (knob.testHit(x, y)) {
            knob.mouseUp(x, y, button)
        } else {
            if (knob.isPressed) knob.mouseLost(x, y)
        }
    }

    override fun testHit(x: Float, y: Float): Boolean {
        // Includes the knob, whose bounds can stick out past the slider's ends and which claims
        // every point while pressed.
        return knob.testHit(x, y) || super.testHit(x, y)
    }

    private inner class Knob : Clickable() {
        override var id: String? = null
        override val clickPack: Pack = style.clickablePack
        override val cls: String = "knob"
        override val stl: String = "slider"
        override val height = style.knobHeight
        override val width: Float = style.knobWidth

        /**
         * The knob centre travels from pad to width minus pad, so at 0 and 1 it stays a quarter
         * knob height inside the ends.
         */
        private val pad = height * 0.25f
        private val offset = Vector2()

        override fun mouseDown(x: Float, y: Float, button: Int) {
            super.mouseDown(x, y, button)
            // Stores where inside the knob the press landed, relative to its centre, so that
            // dragging keeps that point under the cursor instead of snapping the centre to it.
            offset.x = x - width * 0.5f - this.x
            offset.y = y - height * 0.5f - this.y
        }

        override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
            // A disabled knob is not drawn at all; the texture is drawn only when drawBegin
            // returns true, while drawEnd always runs.
            if (isDisabled.get()) return
            opacity = this@Slider.opacity
            if(drawBegin(batch, this.x + x,this.y + y)){
                batch.draw(style.knob,this.x + x,this.y + y, width,height)
            }
            drawEnd(batch, this.x + x,this.y + y)
        }

        // Position follows the slider value; assigned positions are ignored.
        override var x: Float
            get() {
                // Example: slider width 104 and knob height 16 give pad 4; with knob width 12 and
                // value 0.5 this is 4 + 96 * 0.5 - 6 = 46, putting the centre at 52.
                return pad + (this@Slider.width - pad * 2) * value.get() - width * 0.5f
            }
            set(value) {}

        override var y: Float
            get() {
                // Centres the knob vertically in the slider's height.
                return (this@Slider.height - height) * 0.5f
            }
            set(value) {}

        override fun mouseOver(x: Float, y: Float) {
            // Only a pressed knob moves the value. The stored offset and the pad are removed before
            // dividing by the knob centre's travel.
            if (isPressed) value.set((x - offset.x - pad) / (this@Slider.width - pad * 2))
            super.mouseOver(x, y)
        }

        override fun testHit(x: Float, y: Float): Boolean {
            // A pressed knob reports a hit anywhere, so dragging continues once the cursor leaves
            // the knob.
            return isPressed || isDisabled.get().not() && super.testHit(x, y)
        }
    }

    /**
     * The bounds rectangles give the offset and drawn size of each texture, and bgBounds also
     * decides the slider's width and height.
     */
    class Style(
        val knob: TextureRegion,
        val knobWidth: Float,
        val knobHeight: Float,
        val clickablePack: Clickable.Pack,
        val bg: TextureRegion,
        val bgBounds: Rectangle,
        val progress: TextureRegion,
        val progressBounds: Rectangle
    ) : BaseStyle()

    companion object {
        const val CLS = "slider"
    }

}
