/*
 * Clickable button that stacks a background, a progress fill, a foreground and a centred icon. The
 * progress property is clamped to 0..1 and eased toward each new value. Each draw crops private
 * copies of the progress texture and its bounds to the current value, so the fill grows with
 * progress while the style objects keep the full size.
 */
package org.galdedor.skyseptima.game.ui.widget

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Rectangle
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.Clickable
import org.galdedor.skyseptima.engine.utils.draw

class UpgradableButton(skin: Skin, override val id: String? = null, override val stl: String? = null): Clickable() {
    companion object {
        const val CLS = "upgradablebutton"
        /**
         * The icon covers 60% of each dimension and is centred, so a 100 by 80 button gets a 60 by
         * 48 icon offset by 20 and 16.
         */
        const val ICON_SCALE = 0.6f
    }

    class Style(
        val icon: TextureRegion, val fg: TextureRegion, val bg: TextureRegion, val width: Float, val height: Float, val progress: TextureRegion,
        val progressBounds: Rectangle, val clickPack: Pack
    ): BaseStyle()

    override val cls: String = CLS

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

    override val height: Float = style.height
    override val width: Float = style.width

    /**
     * Copies, so draw can shrink the region and bounds without altering the style objects that
     * keep the maximum size.
     */
    val progressRegion = TextureRegion(style.progress)
    val progressBounds = Rectangle(style.progressBounds)

    /**
     * Values are clamped, then eased: the mutation returns pow2Out(t) * (b - a) + a, so t = 0.5
     * going from 0 to 1 yields 0.75; any change sets dirtyFlag.
     */
    val progress: WatchProperty<Float> = watchFramework.new(0f)
        .withRule { value -> value.coerceIn(0f, 1f) }
        .withMutation(0.3f) { a, b, t -> Interpolation.pow2Out.apply(t) * (b - a) + a }
        .onChange { dirtyFlag = true }

    val iconBounds = Rectangle(
        width * (1f - ICON_SCALE) * 0.5f, height * (1f - ICON_SCALE) * 0.5f,
        width * ICON_SCALE, height * ICON_SCALE
    )

    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
        if (drawBegin(batch, this.x + x, this.y + y)) {
            val progressMax = style.progress.regionHeight
            // Region is cut in proportion to progress. For example, progress 0.5 with
            // style.progress.regionHeight = 200 gives 100.
            progressRegion.regionHeight = (progress.get() * progressMax).toInt()

            val progressMaxSize = style.progressBounds.height
            // Only the height follows progress, e.g. 0.25 with height 120 gives 30; x, y and width
            // stay as the style set them.
            progressBounds.height = progress.get() * progressMaxSize

            //Background
            batch.draw(style.bg, this.x + x, this.y + y, width, height)

            // Layered above the background and beneath the foreground and icon.
            batch.draw(progressRegion, this.x + x, this.y + y, progressBounds)

            //Foreground
            batch.draw(style.fg, this.x + x, this.y + y, width, height)

            batch.draw(style.icon, this.x + x, this.y + y, iconBounds)
        }
        // drawEnd runs even when drawBegin returned false.
        drawEnd(batch, this.x + x, this.y + y)
    }
}
