/*
 * Holds any number of child nodes but acts, draws and routes input only to the one at activeIndex.
 * Children come in through addNode, which sets their parent, and select picks the active one by
 * id. removeNode keeps activeIndex on the same node where it can. Size is a fixed value, the
 * parent group's content size when fillParent asks for it, or 0.
 */
package org.galdedor.skyseptima.engine.ui.widget

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch

/** Components like this can only contain one active element. */
class Tabs(id: String? = null) : Group() {

    override var stl: String? = null
    override val id: String? = id
    override val cls: String = CLS

    private val tabs = ArrayList<Node>()

    /**
     * May point outside the list, such as -1 after an unmatched select or 0 while empty; activeTab
     * is then null, so nothing is drawn and no input is forwarded.
     */
    var activeIndex: Int = 0

    fun select(id: String?) {
        // indexOfFirst gives -1 when no tab has that id, and a null id matches the first tab whose
        // id is null.
        activeIndex = tabs.indexOfFirst { it.id == id }
        invalidate()
    }

    override val size get() = tabs.size

    override fun indexOf(node: Node) = tabs.indexOf(node)

    override fun nodeAt(index: Int) = tabs[index]

    override fun addNode(node: Node) {
        node.parent = this
        tabs.add(node)
        invalidate()
    }

    val activeTab: Node? get() = tabs.getOrNull(activeIndex)

    override fun removeNode(node: Node) {
        node.parent = null
        // activeIndex is adjusted so that the same tab stays active when an earlier tab is removed.
        val index = tabs.indexOf(node)
        tabs.remove(node)
        if (index in 0 until activeIndex) activeIndex--
        else if (index >= 0 && index == activeIndex && activeIndex >= tabs.size) {
            activeIndex = (tabs.size - 1).coerceAtLeast(0)
        }
        invalidate()
    }

    override fun act(delta: Float) {
        // Only the active tab is advanced, so hidden tabs receive no act calls until selected.
        watchFramework.act(delta)
        activeTab?.act(delta)
    }

    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
        activeTab?.draw(batch, x, y)
    }

    override fun drawDebug(renderer: ShapeRenderer, x: Float, y: Float) {
        renderer.color = Color.SKY
        renderer.rect(this.x + x, this.y + y, width, height)
    }

    /**
     * fixedWidth wins when set; otherwise, with fillParent.width, the parent group's content width
     * for this node, else 0.
     */
    override val width: Float
        get() = fixedWidth ?: if (fillParent.width) fillWidth ?: 0f else 0f

    var fixedWidth: Float? = null

    /**
     * Same rule as width, using fixedHeight and the parent's content height.
     */
    override val height: Float
        get() = fixedHeight ?: if (fillParent.height) fillHeight ?: 0f else 0f


    var fixedHeight: Float? = null

    private val fillWidth: Float? get() = (parent as? Group)?.contentWidthFor(this)
    private val fillHeight: Float? get() = (parent as? Group)?.contentHeightFor(this)


    override fun keyPressed(scancode: Int, key: Char) {
        activeTab?.keyPressed(scancode, key)
    }

    override fun mouseDown(x: Float, y: Float, button: Int) {
        activeTab?.mouseDown(x, y, button)
    }

    override fun mouseLost(x: Float, y: Float) {
        activeTab?.mouseLost(x, y)
    }

    override fun mouseOver(x: Float, y: Float) {
        activeTab?.mouseOver(x, y)
    }

    override fun mouseUp(x: Float, y: Float, button: Int) {
        activeTab?.mouseUp(x, y, button)
    }

    override fun scrolled(x: Float, y: Float, amount: Int) {
        activeTab?.scrolled(x, y, amount)
    }

    override fun testHit(x: Float, y: Float): Boolean {
        // Checks only the container's own rectangle with inclusive edges, independent of the
        // active tab.
        return this.x <= x && (this.x + width) >= x && this.y <= y && (this.y + height) >= y
    }

    companion object {
        const val CLS = "tabs"
    }


}
