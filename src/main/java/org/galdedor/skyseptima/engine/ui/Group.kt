/*
 * Group keeps an ordered list of child nodes and passes per-frame updates, drawing and input on to
 * them. Each child is positioned by the group's alignment offsets. Incoming coordinates are mapped
 * into a child's local space with normalizedX/Y, and drawing maps them back out with fullX/fullY.
 * Hit results for the hovered and pressed children are kept as copies, so later events reach the
 * same child. Layout is lazy: invalidate sets dirtyFlag, pushLayoutValidation puts dirty groups
 * into a queue, and validateLayout recomputes nodesWidth/nodesHeight, which width and height fall
 * back on.
 */
package org.galdedor.skyseptima.engine.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import org.galdedor.skyseptima.engine.ui.animation.Animation
import org.galdedor.skyseptima.engine.ui.animation.AnimationFramework
import org.galdedor.skyseptima.engine.ui.common.Expand
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.common.getLocalPath
import org.galdedor.skyseptima.engine.ui.common.getParentAsGrp
import org.galdedor.skyseptima.engine.ui.common.invalidateParent
import org.galdedor.skyseptima.engine.ui.common.isFillParent
import org.galdedor.skyseptima.engine.ui.reactive.WatchFramework
import java.util.Deque
import kotlin.math.max

open class Group(override val id:String? = null, override val stl:String? = null):Node {
    override val cls = CLS

    override var parent: Node? = null
    private val nodes = mutableListOf<Node>()

    /**
     * Pairs a child with its index; the fields are mutable so that a single instance can be reused
     * during iteration.
     */
    data class HitResult(var i:Int, var node:Node)

    /**
     * Kotlin runs property initializers in declaration order, and visibility's initializer calls
     * watchFramework.new, so this must come first.
     */
    val watchFramework = WatchFramework() // Initialize before visibility

    override var visibility = watchFramework.new(Visibility.VISIBLE) { _,_-> invalidateParent() }

    var horizontalAlign = HorAlign.CENTER
    var verticalAlign = VerAlign.CENTER

    open val contentWidth:Float get() = width

    open val contentHeight:Float get() = height

    /**
     * Fill parent own size
     */
    val fillParent = Expand()

    fun fillParent(width:Boolean = false, height:Boolean = false):Group {
        fillParent.set(width, height)
        return this
    }

    /**
     * When fillParent.width is set and the parent is a Group, the width is the size the parent
     * grants this child; otherwise it is nodesWidth from the last validateLayout.
     */
    override val width:Float get() {
        return (if(fillParent.width) {
            (parent as? Group)?.contentWidthFor(this)
        } else null)
            ?: nodesWidth
    }

    override val height:Float get() = (if(fillParent.height) (parent as? Group)?.contentHeightFor(this) else null)
            ?: nodesHeight

    var isClickable = true

    override var x: Float = 0f
    override var y: Float = 0f

    /**
     * Child extents written only by validateLayout; they stay stale until it runs.
     */
    var nodesWidth = 0f
    var nodesHeight = 0f

    fun animate(animation: Animation<Group>, delay:Float = 0f, repeat:Boolean = false) = animationFramework.new(animation, delay, 0f, 0f, repeat)
    val animationFramework = AnimationFramework<Group>(this)

    private var dirtyFlag = true

    open val size:Int get() = nodes.size

    open fun nodeAt(index:Int) = nodes[index]

    /**
     * Maps a point from the parent's space into the child's: with this.x = 10, a child offset of 5
     * and x = 20, the child sees 5.
     */
    private fun normalizedX(result:HitResult, x:Float) = x - this.x - nodeGlobalOffsetX(result.i)

    private fun normalizedY(result:HitResult, y:Float) = y - this.y - nodeGlobalOffsetY(result.i)

    private fun testHit(result:HitResult, x:Float, y:Float) = result.node.testHit(normalizedX(result, x), normalizedY(result, y))

    /**
     * Scratch result overwritten on every forEachNode step and returned by hit, so callers that
     * keep a result store a copy.
     */
    private val tmpResult = HitResult(0, this)

    /**
     * Size is read once, but each index is checked against the current size so that children
     * removed by job do not cause an out-of-range read; reverse walks from last to first.
     */
    private inline fun forEachNode(reverse:Boolean = false, job:(HitResult)->Unit) {
        val size = this.size
        for(i in 0 until size) {
            val index = if(reverse) this.size - 1 - i else i
            // Safety check in case getSize() changed during iteration
            if(index >= this.size) break
            tmpResult.i = index
            tmpResult.node = nodeAt(index)
            job.invoke(tmpResult)
        }
    }

    /**
     * Only visible children get act, but every child gets passiveAct.
     */
    override fun act(delta:Float) {
        animationFramework.act(delta)
        forEachNode {
            if(it.node.visibility.get() == Visibility.VISIBLE)
                it.node.act(delta)
            it.node.passiveAct(delta)
        }
    }

    /**
     * Runs only the watch callbacks, which therefore keep firing while this group is hidden.
     */
    override fun passiveAct(delta:Float) {
        watchFramework.act(delta)
    }

    /**
     * Inverse of normalizedX: adds the group position, the incoming origin and the child's offset.
     */
    private fun fullX(result:HitResult, x:Float) = this.x + x + nodeGlobalOffsetX(result.i)

    private fun fullY(result:HitResult, y:Float) = this.y + y + nodeGlobalOffsetY(result.i)

    override fun draw(batch: UiSpriteBatch, x:Float, y:Float) {
        forEachNode {
            if(it.node.visibility.get() == Visibility.VISIBLE)
                it.node.draw(batch, fullX(it, x), fullY(it, y))
        }
    }

    override fun drawDebug(batch: ShapeRenderer, x:Float, y:Float) {
        batch.color = Color.CORAL
        batch.rect(this.x + x, this.y + y, width, height)

        forEachNode {
            if(it.node.visibility.get() == Visibility.VISIBLE)
                it.node.drawDebug(batch, fullX(it, x), fullY(it, y))
        }
    }

    open fun indexOf(node:Node) = nodes.indexOf(node)

    /**
     * A node that already has a parent is only logged, then reparented to this group and appended.
     */
    open fun addNode(node:Node) {
        if(node.parent != null)
            if(Gdx.app.logLevel >= Application.LOG_ERROR)
                Gdx.app.error("[ERROR]", "Node $node already have a parent !")
        node.parent = this
        nodes.add(node)
        invalidate()
    }

    /**
     * Child indices shift after a removal, so cached hover and press results drop the removed node
     * and re-read the index of any other node.
     */
    open fun removeNode(node:Node) {
        if(nodes.remove(node)) {
            node.parent = null
            lastMouseDown = lastMouseDown?.takeIf { it.node !== node }?.also { it.i = indexOf(it.node) }
            lastMouseOver = lastMouseOver?.takeIf { it.node !== node }?.also { it.i = indexOf(it.node) }
            invalidate()
        }
    }

    fun xOffsetForNode(node:Node) = nodeGlobalOffsetX(indexOf(node))

    open fun nodeInnerOffsetX(index:Int) = 0f

    /**
     * With width 100 and a child 40 wide, RIGHT gives 60 and CENTER gives 30; other alignments use
     * nodeInnerOffsetX, which subclasses may override.
     */
    open fun nodeGlobalOffsetX(index:Int) = when(horizontalAlign) {
        HorAlign.RIGHT -> width - nodeAt(index).width
        HorAlign.CENTER -> (width - nodeAt(index).width) * 0.5f
        else -> nodeInnerOffsetX(index)
    }

    fun yOffsetForNode(node:Node) = nodeGlobalOffsetY(indexOf(node))

    open fun nodeInnerOffsetY(index:Int) = 0f

    open fun nodeGlobalOffsetY(index:Int) = when(verticalAlign) {
        VerAlign.TOP -> height - nodeAt(index).height
        VerAlign.CENTER -> (height - nodeAt(index).height) * 0.5f
        else -> nodeInnerOffsetY(index)
    }

    /**
     * The default ignores which child asks; it exists so that subclasses can size children
     * differently.
     */
    open fun contentWidthFor(node:Node) = contentWidth

    open fun contentHeightFor(node:Node) =  contentHeight

    private var lastMouseDown:HitResult? = null
    private var lastMouseOver:HitResult? = null

    /**
     * Extents are the maximum over children of inner offset plus child position plus size, with
     * alignment offsets left out; an empty group gets 0 by 0.
     */
    open fun validateLayout() {
        nodesWidth = 0f
        nodesHeight = 0f
        forEachNode {
            nodesWidth = max(nodesWidth, nodeInnerOffsetX(it.i) + it.node.x + it.node.width)
            nodesHeight = max(nodesHeight, nodeInnerOffsetY(it.i) + it.node.y + it.node.height)
        }
    }

    /**
     * Climbs past fill-parent ancestors and appends the first ancestor that is not fill-parent.
     */
    private fun makeSureParentIsValid(queue: Deque<Group>) {
        getParentAsGrp()?.let {
            if(it.isFillParent()) {
                it.makeSureParentIsValid(queue)
            } else {
                queue.addLast(it)
            }
        }
    }

    /**
     * A dirty group goes to the front of the queue. If it fills its parent, its nearest
     * non-fill-parent ancestor and the group itself are also appended at the back, so it can
     * appear twice. Child groups are visited whether or not this one was dirty.
     */
    fun pushLayoutValidation(queue: Deque<Group>) {
        if(dirtyFlag) {
            if(this.isFillParent()) {
                makeSureParentIsValid(queue)
                queue.addLast(this)
            }
            queue.addFirst(this)
            dirtyFlag = false
        }
        for(i in 0 until size) {
            (nodeAt(i) as? Group)?.pushLayoutValidation(queue)
        }
    }

    open fun invalidate() {
        dirtyFlag = true
        invalidateParent()
    }

    /**
     * Marks the whole subtree dirty without notifying the parent.
     */
    fun invalidateDeep() {
        dirtyFlag = true
        for(i in 0 until size) {
            (nodeAt(i) as? Group)?.invalidateDeep()
        }
    }

    override fun testHit(x: Float, y:Float) = hit(x, y) != null

    /**
     * Checks visible children from last to first, so later-added children take priority; returns
     * the shared tmpResult, or null when the group is not clickable.
     */
    open fun hit(x:Float, y:Float):HitResult? {
        if(isClickable)
            forEachNode(true) {
                if (it.node.visibility.get() == Visibility.VISIBLE && testHit(it, x, y))
                    return it
            }
        return null
    }

    override fun mouseLost(x:Float, y:Float) {
        lastMouseOver?.let {
            // mouseLost is forwarded only once the pointer has left the remembered child.
            if(!testHit(it, x, y)) {
                it.node.mouseLost(normalizedX(it, x), normalizedY(it, y))
                lastMouseOver = null
            }
        }
    }

    /**
     * If the pointer is still over the remembered child, it keeps the event. Otherwise a new hit
     * first triggers mouseLost on the old child while lastMouseOver still points to it, then
     * stores a copy.
     */
    override fun mouseOver(x:Float, y:Float) {
        val stillOver = lastMouseOver?.takeIf { testHit(it, x, y) }

        stillOver?.let {
            it.node.mouseOver(normalizedX(it, x), normalizedY(it, y))
        } ?: run {
            hit(x, y)?.let {
                it.node.mouseOver(normalizedX(it, x), normalizedY(it, y))
                if(it != lastMouseOver) {
                    mouseLost(x, y)
                    lastMouseOver = it.copy()
                }
            } ?: mouseLost(x, y)
        }
    }

    override fun mouseDown(x: Float, y: Float, button: Int) {
        hit(x, y)?.let {
            it.node.mouseDown(normalizedX(it, x), normalizedY(it, y), button)
            // A copy is stored because hit returned the shared scratch object.
            lastMouseDown = it.copy()
        }
    }

    override fun mouseUp(x: Float, y: Float, button: Int) {
        // Normalize points to push them down in hierarchy
        lastMouseDown?.takeIf { testHit(it, x, y) }?.let {
            it.node.mouseUp(normalizedX(it, x), normalizedY(it, y), button)
            lastMouseDown = null
            return
        }
        if(hit(x, y) == null)
            mouseLost(x, y)
    }

    override fun scrolled(x:Float, y:Float, amount: Int) {
        hit(x, y)?.let {
            it.node.scrolled(normalizedX(it, x), normalizedY(it, y), amount)
        }
    }

    override fun keyPressed(scancode:Int, key: kotlin.Char) {
        // Keys go to every child, visible or not.
        forEachNode { it.node.keyPressed(scancode, key) }
    }

    override fun toString() = getLocalPath() + nodes.joinToString(prefix = ".[", postfix = "]")

    companion object {
        const val CLS = "group"
    }
}
