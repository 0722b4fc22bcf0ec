/*
 * Draws a texture region from its style as a picture whose mirroring, scale and fixed size are
 * watched values. Its size is the fixed width or height when set, otherwise the style's size,
 * multiplied by the matching scale. It never reports a hit, so it does not take input.
 */
package org.galdedor.skyseptima.engine.ui.widget

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin

class Picture(
    private val style: Style, override val id: String? = null
) : Element(), Opaque {

    /**
     * Looks the style up in the skin under this class; a missing class, a missing style or a style
     * of another type throws IllegalArgumentException.
     */
    constructor(skin: Skin, stl: String? = null, id: String? = null) : this(
        kotlin.run {
            val styles = skin.clsMap[CLS] ?: throw IllegalArgumentException("No registered class \"$CLS\" in skin.")
            // Without a style name the class's default style "#" is used
            val found = if (stl != null) {
                styles[stl] ?: throw IllegalArgumentException("No registered style \"$stl\" for class \"$CLS\".")
            } else {
                styles["#"] ?: throw IllegalArgumentException("No registered default style for class \"$CLS\".")
            }
            found as? Style
                ?: throw IllegalArgumentException("Can't convert style \"$stl\" to ${Style::class.java}.")
        }, id
    )

    companion object {
        const val CLS = "picture"
    }

    override val stl: String? = null

    override val cls = CLS

    override var opacity = 1f
    var isMirror = watchFramework.new(false)

    var scaleX = watchFramework.new(1f)
    var fixedWidth = watchFramework.new<Float?>(null)

    var scaleY = watchFramework.new(1f)
    var fixedHeight = watchFramework.new<Float?>(null)

    override fun draw(batch: UiSpriteBatch, offsetX: Float, offsetY: Float) {
        // A white tint leaves the region's colors as they are and applies opacity only as alpha.
        batch.setColor(1f, 1f, 1f, opacity)
        // A negative width draws the region mirrored horizontally
        if (isMirror.get()) batch.draw(style.region, x + offsetX + width, y + offsetY, -width, height)
        else batch.draw(style.region, x + offsetX, y + offsetY, width, height)
    }

    override fun testHit(x: Float, y: Float) = false

    /**
     * Example: fixedWidth null, style width 64 and scaleX 0.5 give a width of 32.
     */
    override val width get() = (fixedWidth.get() ?: style.width) * scaleX.get()
    override val height get() = (fixedHeight.get() ?: style.height) * scaleY.get()

    class Style(val region: TextureRegion, val width: Float, val height: Float) : BaseStyle()
}
