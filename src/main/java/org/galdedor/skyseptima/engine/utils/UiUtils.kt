package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor as a
import com.badlogic.gdx.scenes.scene2d.InputEvent as e_2
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Cell as b_2
import com.badlogic.gdx.scenes.scene2d.ui.Container as d_2
import com.badlogic.gdx.scenes.scene2d.ui.Table as o
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup as v
import com.badlogic.gdx.scenes.scene2d.utils.Disableable as c_2
import com.badlogic.gdx.scenes.scene2d.utils.Layout

fun activeFilter(actor: a): Boolean = actor.isVisible && ((actor as? c_2)?.isDisabled != true)

inline fun <reified T : v> T.getActiveChildren(): List<a> {
    return this.children.filter { activeFilter(it) }
}
/**
 * An active actor is returned alone, without its children. An inactive v is searched depth-first.
 * Anything else yields nothing.
 */
fun <T : a> T.flattenActiveChildren(): Collection<a> {
    return if (activeFilter(this)) {
        listOf(this)
    } else if (this is v) {
        children.flatMap { child ->
            child.flattenActiveChildren()
        }
    } else emptyList()
}
/**
 * Peels nested d_2 containers until a non-d_2 actor remains.
 */
fun <T : a> T.unwrapChildFromContainer(): a =
    if (this is d_2<*>) actor.unwrapChildFromContainer()
    else this

/**
 * Falls back to the unwrapped actor itself, if active, when there is no active descendant at
 * index.
 */
inline fun <reified T : a> T.unwrapActiveChildren(index: Int = 0): a? {
    return (unwrapChildFromContainer() as? v)?.flattenActiveChildren()?.elementAtOrNull(index)
        ?: unwrapChildFromContainer().takeIf { activeFilter(it) }
}


var a.enabled: Boolean
    get() = touchable == Touchable.enabled
    set(value) {
        touchable = if (value) Touchable.enabled else Touchable.disabled
    }

/** Disables the actor. */
fun <T : c_2> T.disable(): T = apply { isDisabled = true }

/** Enables the actor. */
fun <T : c_2> T.enable(): T = apply { isDisabled = false }

/** Tries to show the actor. Safely does nothing if the actor is already shown or the parent group does not exist. */
@Suppress("UNCHECKED_CAST")
fun <T> T.show(): T where T : a, T : Layout {
    // Acts only on a record left by hide(). Clearing userObject below makes a repeated call a no-op.
    val userObject = this.userObject as? ShowHideUserObject
    if (userObject != null) {
        if (userObject.parent is d_2<*>) {
            (userObject.parent as d_2<a>).setActor(userObject.actor)
        } else if (userObject.parent is o) {
            val cell = userObject.cell
            if (cell != null) {
                val actor = userObject.actor
                // The previous occupant is removed only while it is still parented to the table.
                cell.setActor(actor)
            }
        } else userObject.parent.addActorAt(userObject.index, userObject.actor)

        this.userObject = null
    }
    return this
}

/** Tries to hide the actor. Safely does nothing if the actor is already hidden. */
fun <T> T.hide(): T where T : a, T : Layout {
    // A d_2 wrapper is detached in place of the actor. Without a v parent, nothing happens.
    val (actor, actorsParent) = if (parent is d_2<*>) parent to (parent.parent as? v ?: return this) else this to (parent as? v ?: return this)

    val cell = (actorsParent as? o)?.getCell(this)
    val actorIndex = actorsParent.children.indexOf(actor)
    // The index is taken before removal so that show() restores the original order.
    userObject = ShowHideUserObject(parent = actorsParent, actor = actor, index = actorIndex, cell = cell)
    actor.parent?.removeActor(actor, true)
    actorsParent.invalidate()
    return this
}

fun <T> T.toggle(value: Boolean? = null): T where T : a, T : Layout {
    // Hidden means a stored record and no parent. A matching value returns early, and null always
    // toggles.
    if (value == !(userObject is ShowHideUserObject && parent == null)) return this

    when (value) {
        true -> show()
        false-> hide()
        null -> if (parent == null) show() else hide()
    }
    return this
}

// region |=== Listeners ===|

inline fun <reified T : a> T.click() {
    e_2().apply {
        button = 0
        type = e_2.Type.touchDown
    }.also { fire(it) }
    e_2().apply {
        button = 0
        type = e_2.Type.touchUp
    }.also { fire(it) }
}

inline fun <reified T : a> T.moveCursorToIt(){
    this.stage
}

inline fun <reified T : a> T.isMouseOver(): Boolean{
    val pointer = Vector2(Gdx.input.getX().toFloat(), Gdx.input.getY().toFloat())
    this.stage
    return false
}
// endregion

/**
 * Adds a new cell without an actor to the table, placing it after the last cell.
 */
fun o.emptyCell(): b_2<a> {
    return add<a>(null)
}
