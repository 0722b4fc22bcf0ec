/*
 * Draws two copies of a sprite, one on each side of the draw position, that pulse in time with the
 * attached Dj's track. Each draw turns the track position into a fade value, which sets both the
 * alpha and how far the copies are pushed apart. The style is resolved from the Skin once, at
 * construction.
 */
package org.galdedor.skyseptima.game.ui.widget

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Interpolation
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.getLocalPath
import org.galdedor.skyseptima.engine.ui.reactive.WatchFramework
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.game.resources.data.settings.BeatOffset
import org.galdedor.skyseptima.game.resources.music.Dj

class BeatVisuals(
    skin: Skin,
    val offset: BeatOffset,
    override val id: String? = null,
    override val stl: String? = null,
) : Node {
    /**
     * fg is the sprite drawn on each side, and width is the width of each copy and the width the
     * node reports.
     */
    class Style(val fg: TextureRegion, val width: Float) : BaseStyle()
    companion object { const val CLS = "beat" }

    /**
     * Nothing is drawn while this is null.
     */
    var dj: Dj? = null

    override var parent: Node? = null
    override var x: Float = 0f
    override var y: Float = 0f

    private val watchFramework = WatchFramework()
    override var visibility: WatchProperty<Visibility> = watchFramework.new(Visibility.VISIBLE)
    override val cls = Companion.CLS
    override val width get() = style.width
    override val height get() = 0f

    // Resolves the style registered in the skin for this class and style name
    private val style: Style = run {
        val styles = skin.clsMap[cls] ?: throw IllegalArgumentException("No registered class \"$cls\" in skin.")
        val baseStyle = if (stl != null) {
            styles[stl] ?: throw IllegalArgumentException("No registered style \"$stl\" for class \"$cls\".")
        } else {
            // With no style name, the entry under the "#" key serves as the default.
            styles["#"]
        } ?: throw IllegalArgumentException("No registered default style for class \"$cls\".")
        baseStyle as? Style ?: throw IllegalArgumentException("Can't convert style \"$stl\" to ${Style::class.java}.")
    }

    override fun act(dt: Float) {}

    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
        if (visibility.get() != Visibility.VISIBLE) return
        // Without a Group parent, both sizes fall back to zero, so the sprites are drawn with zero
        // height.
        val pw = (parent as? Group)?.width ?: 0f
        val ph = (parent as? Group)?.height ?: 0f

        val dj = dj ?: return
        val track = dj.track
        // Fades out once every two beats of the current track
        val t = 1f - (track.position + track.delay) / (track.beatDuration * 2) % 1f
        batch.setColor(1f, 1f, 1f, Interpolation.pow2In.apply(t))
        // With t = 0.75 and width 40, the alpha is pow2In(0.75) = 0.5625 and the offset is 0.25 *
        // 40 * 0.2 = 2. The copies move apart by up to a fifth of the width as they fade.
        val offset = (1f - t) * width * 0.2f

        // One copy goes left of x and a horizontally flipped copy, drawn with negative width, goes
        // right of it. Each is pushed away by offset and spans the parent height, centred on y.
        val fg = style.fg
        (x - offset - (pw - width) * 0.5f).let { batch.draw(fg, it, y - ph * 0.5f, width, ph) }
        ((pw + width) * 0.5f + (x + offset)).let { batch.draw(fg, it, y - ph * 0.5f, -width, ph) }
    }
    override fun drawDebug(batch: ShapeRenderer, x: Float, y: Float) {}

    override fun mouseDown(x: Float, y: Float, button: Int) {}
    override fun mouseUp(x: Float, y: Float, button: Int) {}
    override fun mouseOver(x: Float, y: Float) {}
    override fun mouseLost(x: Float, y: Float) {}
    override fun scrolled(x: Float, y: Float, scroll: Int) {}
    override fun keyPressed(key: Int, ch: Char) {}

    override fun testHit(x: Float, y: Float) = false

    /**
     * Only the watch framework behind visibility advances here, because act does nothing.
     */
    override fun passiveAct(dt: Float) = watchFramework.act(dt)
    override fun toString() = getLocalPath()
}
