/*
 * Builds container nodes in two forms: extensions on Group that create, configure and attach a
 * container to the receiver, and top-level functions that return an unattached root. The generic
 * node helper is the shared create-configure-attach path for these and the widget builders.
 */
package org.galdedor.skyseptima.engine.ui.dsl

import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.common.Order
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.engine.ui.widget.Scrollbox
import org.galdedor.skyseptima.engine.ui.widget.Tabs

fun Group.group(
    id: String? = null, build: Group.() -> Unit = {}
): Group {
    return node(Group(id), build)
}

fun Group.hgroup(
    id: String? = null, build: OrderedGroup.() -> Unit = {}
): OrderedGroup {
    return node(OrderedGroup(Order.HORIZONTAL, id), build)
}

fun Group.vgroup(
    id: String? = null, build: OrderedGroup.() -> Unit = {}
): OrderedGroup {
    return node(OrderedGroup(Order.VERTICAL, id), build)
}

fun Group.scrollbox(skin: Skin, id: String? = null, build: Scrollbox.() -> Unit = {}): Scrollbox {
    return node(Scrollbox(skin, id, null), build)
}

fun Group.tabs(
    id: String? = null, build: Tabs.() -> Unit = {}
): Tabs {
    return node(Tabs(id), build)
}

fun <N : Node> Group.node(
    node: N,
    build: N.() -> Unit = {}
): N {
    // Build runs before attaching, so children and settings added inside it are already in place
    // when addNode receives the node.
    node.build()
    addNode(node)
    return node
}

/**
 * Calls the factory once and attaches the result; unlike node it returns nothing.
 */
fun <N : Node> Group.addNode(build: () -> N) {
    addNode(build())
}

fun group(
    id: String? = null, build: Group.() -> Unit = {}
): Group {
    // The returned group has no parent; the caller must add it somewhere.
    return Group(id).apply(build)
}

fun hgroup(
    id: String? = null, build: OrderedGroup.() -> Unit = {}
): OrderedGroup {
    return OrderedGroup(Order.HORIZONTAL, id).apply(build)
}

fun vgroup(
    id: String? = null, build: OrderedGroup.() -> Unit = {}
): OrderedGroup {
    return OrderedGroup(Order.VERTICAL, id).apply(build)
}
