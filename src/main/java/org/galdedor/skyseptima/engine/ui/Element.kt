/*
 * Base UI node holding position, hover and press flags and a watch framework; pointer callbacks
 * update the flags, passiveAct advances watched properties, and changing visibility invalidates
 * the parent.
 */
package org.galdedor.skyseptima.engine.ui

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import org.galdedor.skyseptima.engine.ui.common.getLocalPath
import org.galdedor.skyseptima.engine.ui.common.invalidateParent
import org.galdedor.skyseptima.engine.ui.reactive.WatchFramework
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty

abstract class Element : Node {
    override var parent: Node? = null

    override var x: Float = 0f
    override var y: Float = 0f
    /**
     * Width and height stay zero unless a subclass overrides them, so testHit here matches only
     * the exact point at x, y.
     */
    override val width: Float = 0f
    override val height: Float = 0f

    final override var visibility: WatchProperty<Visibility>

    val watchFramework = WatchFramework()

    var isHovered = false
        private set

    var isPressed = false
        private set

    init {
        visibility = watchFramework.new(Visibility.VISIBLE) { _, _ -> invalidateParent() }
    }

    override fun toString() = getLocalPath()

    override fun keyPressed(scancode: Int, key: Char) {}

    override fun mouseDown(x: Float, y: Float, button: Int) {
        isPressed = true
    }

    override fun mouseOver(x: Float, y: Float) {
        // Only desktop applications mark hover here.
        if (Gdx.app.type == Application.ApplicationType.Desktop)
            isHovered = true
    }

    override fun scrolled(x: Float, y: Float, amount: Int) {}

    override fun mouseLost(x: Float, y: Float) {
        isHovered = false
        isPressed = false
    }

    override fun mouseUp(x: Float, y: Float, button: Int) {
        isPressed = false
        // On non-desktop platforms releasing also clears hover; on desktop hover stays until
        // mouseLost.
        if (Gdx.app.type != Application.ApplicationType.Desktop)
            isHovered = false
    }

    override fun testHit(x: Float, y: Float): Boolean {
        // Edges are inclusive: with x=10 and width=5, hits at 10 and 15 both count.
        return this.x <= x && this.x + width >= x && this.y <= y && this.y + height >= y
    }

    override fun act(delta: Float) {
        // override here
    }

    override fun passiveAct(delta: Float) {
        watchFramework.act(delta)
    }

    override fun drawDebug(renderer: ShapeRenderer, x: Float, y: Float) {
        renderer.color = Color.SKY
        // The passed x and y are an offset added to this element's own position before drawing its
        // outline.
        renderer.rect(this.x + x, this.y + y, width, height)
    }
}
