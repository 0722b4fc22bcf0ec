/*
 * Node defines the contract that Group and other UI elements share: identity strings, a parent
 * link, position and size, a watched visibility, and callbacks for input, updates and drawing.
 */
package org.galdedor.skyseptima.engine.ui

import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty

interface Node {
    val id:String?
    val stl:String?
    val cls:String
    var parent:Node?

    val root:Root? get() = parent?.root

    var x:Float
    var y:Float

    val width:Float
    val height:Float

    var visibility:WatchProperty<Visibility>

    /**
     * Group passes coordinates already converted into this node's local space.
     */
    fun testHit(x:Float, y:Float):Boolean

    fun mouseUp(x:Float, y:Float, button:Int)
    fun mouseDown(x:Float, y:Float, button:Int)
    fun mouseOver(x:Float, y:Float)
    fun mouseLost(x:Float, y:Float)

    fun scrolled(x:Float, y:Float, amount:Int)

    fun keyPressed(scancode:Int, key:kotlin.Char)

    fun act(delta:Float)
    fun draw(batch: UiSpriteBatch, x:Float, y:Float)

    fun passiveAct(delta:Float)
    fun drawDebug(batch: ShapeRenderer, x:Float, y:Float)
}
