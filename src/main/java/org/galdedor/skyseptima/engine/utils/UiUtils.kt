package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Cell
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.scenes.scene2d.utils.Disableable
import com.badlogic.gdx.scenes.scene2d.utils.Layout

fun activeFilter(actor: Actor): Boolean = actor.isVisible && ((actor as? Disableable)?.isDisabled != true)

inline fun <reified T : WidgetGroup> T.getActiveChildren(): List<Actor> {
    return this.children.filter { activeFilter(it) }
}
/**
 * An active actor that is no WidgetGroup is returned alone. An active WidgetGroup is searched depth-first.
 * Anything else yields nothing.
 */
fun <T : Actor> T.flattenActiveChildren(): Collection<Actor> {
    return if (activeFilter(this) && this !is WidgetGroup) {
        listOf(this)
    } else if (this is WidgetGroup && activeFilter(this)) {
        children.flatMap { child ->
            child.flattenActiveChildren()
        }
    } else emptyList()
}
/**
 * Peels nested Container containers until a non-Container actor remains.
 */
fun <T : Actor> T.unwrapChildFromContainer(): Actor =
    if (this is Container<*>) actor.unwrapChildFromContainer()
    else this

/**
 * Falls back to the unwrapped actor itself, if active, when there is no active descendant at
 * index.
 */
inline fun <reified T : Actor> T.unwrapActiveChildren(index: Int = 0): Actor? {
    return (unwrapChildFromContainer() as? WidgetGroup)?.flattenActiveChildren()?.elementAtOrNull(index)
        ?: unwrapChildFromContainer().takeIf { activeFilter(it) }
}


var Actor.enabled: Boolean
    get() = touchable == Touchable.enabled
    set(value) {
        touchable = if (value) Touchable.enabled else Touchable.disabled
    }

/** Disables the actor. */
fun <T : Disableable> T.disable(): T = apply { isDisabled = true }

/** Enables the actor. */
fun <T : Disableable> T.enable(): T = apply { isDisabled = false }

/** Tries to show the actor. Safely does nothing if the actor is already shown or the parent group does not exist. */
@Suppress("UNCHECKED_CAST")
fun <T> T.show(): T where T : Actor, T : Layout {
    // Acts only on a record left by hide(). Clearing userObject below makes a repeated call a no-op.
    val userObject = this.userObject as? ShowHideUserObject
    if (userObject != null) {
        if (userObject.parent is Container<*>) {
            (userObject.parent as Container<Actor>).setActor(userObject.actor)
        } else if (userObject.parent is Table) {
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
fun <T> T.hide(): T where T : Actor, T : Layout {
    // A Container wrapper is detached in place of the actor. Without a WidgetGroup parent, nothing happens.
    val (actor, actorsParent) = if (parent is Container<*>) parent to (parent.parent as? WidgetGroup ?: return this) else this to (parent as? WidgetGroup ?: return this)

    val cell = (actorsParent as? Table)?.getCell(actor)
    val actorIndex = actorsParent.children.indexOf(actor)
    // The index is taken before removal so that show() restores the original order.
    userObject = ShowHideUserObject(parent = actorsParent, actor = actor, index = actorIndex, cell = cell)
    actor.parent?.removeActor(actor, true)
    actorsParent.invalidate()
    return this
}

fun <T> T.toggle(value: Boolean? = null): T where T : Actor, T : Layout {
    // Hidden means a stored record whose detached actor has no parent. A matching value returns early, and null always
    // toggles.
    val hidden = (userObject as? ShowHideUserObject)?.let { it.actor.parent == null } == true
    if (value == !hidden) return this

    when (value) {
        true -> show()
        false-> hide()
        null -> if (hidden) show() else hide()
    }
    return this
}

// region |=== Listeners ===|

inline fun <reified T : Actor> T.click() {
    InputEvent().apply {
        button = 0
        type = InputEvent.Type.touchDown
    }.also { fire(it) }
    InputEvent().apply {
        button = 0
        type = InputEvent.Type.touchUp
    }.also { fire(it) }
}

inline fun <reified T : Actor> T.moveCursorToIt(){
    this.stage
}

inline fun <reified T : Actor> T.isMouseOver(): Boolean{
    val pointer = Vector2(Gdx.input.getX().toFloat(), Gdx.input.getY().toFloat())
    this.stage
    return false
}
// endregion

/**
 * Adds a new cell without an actor to the table, placing it after the last cell.
 */
fun Table.emptyCell(): Cell<Actor> {
    return add<Actor>(null)
}
