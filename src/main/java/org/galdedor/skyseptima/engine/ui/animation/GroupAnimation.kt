/*
 * Applies one animation across the nodes of a group, giving each node its own time from a
 * Provider. Each of apply, before and after gathers the nodes anew through nodeSelector and the
 * recursive flag, then calls prepare so the provider can measure that node set before the per-node
 * calls.
 */
package org.galdedor.skyseptima.engine.ui.animation

import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.common.collectNodes

interface GroupAnimation : Animation<Group> {
    val provider: Provider

    val recursive: Boolean

    /**
     * By default only Element nodes are animated.
     */
    fun nodeSelector(node: Node): Boolean {
        return node is Element
    }

    private fun nodes(group: Group): List<Node> {
        return group.collectNodes(recursive, this::nodeSelector)
    }

    fun beforeNode(node: Node) {}
    fun applyNode(node: Node, t: Float, power: Float)
    fun afterNode(node: Node) {}

    override fun apply(node: Group, t: Float, power: Float) {
        val nodes = nodes(node)
        provider.prepare(nodes)
        // Strength is shared; only time varies per node.
        nodes.indices.forEach { i -> applyNode(nodes[i], provider.provide(nodes[i], t), power) }
    }

    override fun before(node: Group) {
        val nodes = nodes(node)
        provider.prepare(nodes)
        nodes.indices.forEach { i -> beforeNode(nodes[i]) }
    }

    override fun after(node: Group) {
        val nodes = nodes(node)
        provider.prepare(nodes)
        nodes.indices.forEach { i -> afterNode(nodes[i]) }
    }

    interface Provider {
        fun prepare(nodes: List<Node>) {}
        fun provide(node: Node, t: Float): Float
    }
}
