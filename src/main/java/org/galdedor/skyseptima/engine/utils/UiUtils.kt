package org.galdedor.skyseptima.engine.utils

import c.b.a.v.m
import c.b.a.y.a.a
import c.b.a.y.a.e_2
import c.b.a.y.a.g
import c.b.a.y.a.h.b_2
import c.b.a.y.a.h.d_2
import c.b.a.y.a.h.o
import c.b.a.y.a.h.v
import c.b.a.y.a.i.c_2

fun activeFilter(actor: a): Boolean = actor.f && ((actor as? c_2)?.a() != true)

inline fun <reified T : v> T.getActiveChildren(): List<a> {
    return this.l.filter { activeFilter(it) }
}
/**
 * An active actor is returned alone, without its children. An inactive v is searched depth-first.
 * Anything else yields nothing.
 */
fun <T : a> T.flattenActiveChildren(): Collection<a> {
    return if (activeFilter(this)) {
        listOf(this)
    } else if (this is v) {
        l.flatMap { child ->
            child.flattenActiveChildren()
        }
    } else emptyList()
}
/**
 * Peels nested d_2 containers until a non-d_2 actor remains.
 */
fun <T : a> T.unwrapChildFromContainer(): a =
    if (this is d_2<*>) n.unwrapChildFromContainer()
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
    get() = e == g.enabled
    set(value) {
        e = if (value) g.enabled else g.disabled
    }

/** Disables the actor. */
fun <T : c_2> T.disable(): T = apply { a(true) }

/** Enables the actor. */
fun <T : c_2> T.enable(): T = apply { a(false) }

/** Tries to show the actor. Safely does nothing if the actor is already shown or the parent group does not exist. */
@Suppress("UNCHECKED_CAST")
fun <T> T.show(): T where T : a, T : c.b.a.y.a.i.e_2 {
    // Acts only on a record left by hide(). Clearing k below makes a repeated call a no-op.
    val userObject = k as? ShowHideUserObject
    if (userObject != null) {
        if (userObject.parent is d_2<*>) {
            (userObject.parent as d_2<a>).b(userObject.actor)
        } else if (userObject.parent is o) {
            val cell = userObject.cell
            if (cell != null) {
                val actor = userObject.actor
                // The previous occupant is removed only while it is still parented to the table.
                if (cell.w !== actor) {
                    cell.w?.let {
                        if (it.a_3 === cell.x && it.a_3 != null) it.a_3.a(it, true)
                    }
                    cell.w = actor
                    if (actor != null) cell.x.a(actor)
                }
            }
        } else userObject.parent.a(userObject.index, userObject.actor)

        k = null
    }
    return this
}

/** Tries to hide the actor. Safely does nothing if the actor is already hidden. */
fun <T> T.hide(): T where T : a, T : c.b.a.y.a.i.e_2 {
    // A d_2 wrapper is detached in place of the actor. Without a v parent, nothing happens.
    val (actor, actorsParent) = if (a_3 is d_2<*>) a_3 to (a_3.a_3 as? v ?: return this) else this to (a_3 as? v ?: return this)

    val cell = (actorsParent as? o)?.b(this)
    val actorIndex = actorsParent.l.indexOf(actor)
    // The index is taken before removal so that show() restores the original order.
    k = ShowHideUserObject(parent = actorsParent, actor = actor, index = actorIndex, cell = cell)
    actor.a_3?.a(actor, true)
    actorsParent.a()
    return this
}

fun <T> T.toggle(value: Boolean? = null): T where T : a, T : c.b.a.y.a.i.e_2 {
    // Hidden means a stored record and no parent. A matching value returns early, and null always
    // toggles.
    if (value == !(k is ShowHideUserObject && a_3 == null)) return this

    when (value) {
        true -> show()
        false-> hide()
        null -> if (a_3 == null) show() else hide()
    }
    return this
}

// region |=== Listeners ===|

inline fun <reified T : a> T.click() {
    e_2().apply {
        g = 0
        e = e_2.a.touchDown
    }.also { a(it) }
    e_2().apply {
        g = 0
        e = e_2.a.touchUp
    }.also { a(it) }
}

inline fun <reified T : a> T.moveCursorToIt(){
    this.b()
}

inline fun <reified T : a> T.isMouseOver(): Boolean{
    val pointer = m(c.b.a.g.d_4.getX().toFloat(), c.b.a.g.d_4.getY().toFloat())
    this.b()
    return false
}
// endregion

/**
 * Adds a new cell without an actor to the table, placing it after the last cell.
 */
fun o.emptyCell(): b_2<a> {
    val self = this
    return e().apply {
        w = null

        // This must run before the last cell is read below, since it changes that cell's y.
        if (self.o_2) {
            self.o_2 = false
            self.n--
            self.p.b().y = false
        }

        val cells = self.p

        if (cells.d > 0) {
            // Set cell column and row.
            val lastCell = cells.b()
            // Stays in the row after the last cell's span: column 2 spanning 3 puts this cell at
            // 5.
            if (!lastCell.y) {
                z = lastCell.z + lastCell.t
                A = lastCell.A
            } else {
                z = 0
                A = lastCell.A + 1
            }

            // Set cell position.
            if (A > 0) {
                // Find the nearest previous cell that spans this column.
                var i: Int = cells.d
                // The nearest earlier cell whose span covers column z sets B.
                outer@ while (--i >= 0) {
                    val nextCell = cells.get(i)
                    for (column in nextCell.z until nextCell.z + nextCell.t) {
                        if (column == z) {
                            B = i
                            break@outer
                        }
                    }
                }
            }
        } else {
            // Set cell column and row.
            z = 0
            A = 0
        }
        cells.add(this)

        b(self.q)

        // Columns beyond r's size get no per-column entry.
        if (z < self.r.d) {
            self.r[z]?.let { a(it) }
        }
        a(self.s)
    }
}
