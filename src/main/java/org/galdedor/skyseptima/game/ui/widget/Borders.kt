/*
 * Draws a nine-patch frame sized to the parent Group minus the style's padding, centred on the
 * draw position. The style is resolved from the Skin once at construction, and construction throws
 * if the class, name or type doesn't match. The node reports zero size, never reports a hit and
 * ignores input, so it only decorates its parent.
 */
package org.galdedor.skyseptima.game.ui.widget

import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.Padding
import org.galdedor.skyseptima.engine.ui.common.getLocalPath
import org.galdedor.skyseptima.engine.ui.reactive.WatchFramework
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin

class Borders(
    skin: Skin,
    override val id: String?,
    override val stl: String?
): Node {
    class Style(
        val fg: NinePatch,
        val padding: Padding = Padding()
    ): BaseStyle()

    companion object {
        const val CLS = "borders"
    }

    override var parent: Node? = null
    override var x: Float = 0f
    override var y: Float = 0f

    /**
     * Owns the visibility property, and passiveAct advances it.
     */
    val watchFramework = WatchFramework()
    override var visibility: WatchProperty<Visibility> = watchFramework.new(Visibility.VISIBLE)
    override val cls = Companion.CLS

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
    /**
     * The size is zero because the frame's extent comes only from the parent.
     */
    override val width get() = 0f
    override val height get() = 0f

    override fun act(dt: Float) {}

    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
        // Example: a parent 200 wide with left padding 10 and right padding 20 gives pw = 170, so
        // the frame spans 85 either side of centre. Padding only shrinks the frame; uneven sides
        // don't move its centre.
        val pw = ((parent as? Group)?.width ?: 0f) - style.padding.left - style.padding.right
        val ph = ((parent as? Group)?.height ?: 0f) - style.padding.bottom - style.padding.top
        // The node's own x and y are added to the given position, so setting them shifts the
        // frame.
        style.fg.draw(batch, this.x + x - pw * 0.5f, this.y + y - ph * .5f, pw, ph)
    }
    override fun drawDebug(batch: ShapeRenderer, x: Float, y: Float) {}

    override fun mouseDown(x: Float, y: Float, button: Int) {}
    override fun mouseUp(x: Float, y: Float, button: Int) {}
    override fun mouseOver(x: Float, y: Float) {}
    override fun mouseLost(x: Float, y: Float) {}
    override fun scrolled(x: Float, y: Float, scroll: Int) {}
    override fun keyPressed(key: Int, ch: Char) {}

    /**
     * Returns false for every point.
     */
    override fun testHit(x: Float, y: Float) = false

    override fun passiveAct(dt: Float) = watchFramework.act(dt)
    override fun toString() = getLocalPath()
}
