package org.galdedor.skyseptima.engine.ui.common

import com.badlogic.gdx.utils.Disposable
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.NodePathLexer
import org.galdedor.skyseptima.engine.ui.Root
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.skin.SkinBuilder

/**
 * x 10 with width 50 gives 60.
 */
val Node.distanceWidth get() = width + x
val Node.distanceHeight get() = height + y

/**
 * Build a [Skin] whose class map is collected from [build].
 */
fun buildSkin(build: SkinBuilder.() -> Unit): Skin
    = object : Skin() {
        // Initialized once, so build runs when the skin is created, not on each read.
        override val clsMap: Map<String, Map<String, BaseStyle>> = buildSkinStyleMap(build)
    }

fun buildSkinStyleMap(build: SkinBuilder.() -> Unit): Map<String, Map<String, BaseStyle>> {
    val builder = SkinBuilder()
    build(builder)
    return builder.collect()
}

/** Return the nodes of this group accepted by [selector], descending into subgroups when [recursive]. */
fun Group.collectNodes(recursive: Boolean = true, selector: (Node) -> Boolean): List<Node> {
    val processed = mutableListOf<Node>()

    allNodes().forEach {
        // Matches found inside a subgroup are listed before the subgroup itself.
        val processedNode = when (it) {
            is Group -> if (recursive) it.collectNodes(true, selector) +
                listOfNotNull(if (selector(it)) it else null)
            else listOfNotNull(if (selector(it)) it else null)

            else -> listOfNotNull(if (selector(it)) it else null)
        }

        processed.addAll(processedNode)
    }

    return processed
}

inline fun <N: Node> N.hide() = apply { visibility.set(Visibility.HIDDEN) }

inline fun <N: Node> N.show() = apply { visibility.set(Visibility.VISIBLE) }

inline fun <N: Node> N.stash() = apply { visibility.set(Visibility.GONE) }

fun Node.getParentAsGrp() = parent.takeIf { it is Group } as Group?

/** Return whether this node matches every token of [tokens]. */
fun Node.testTokens(tokens: Set<NodePathLexer.Token>): Boolean
    = tokens.all {
        // An empty token set matches every node, because all is true on no elements.
        val value = when (it.type) {
            NodePathLexer.TokenType.ID      -> id
            NodePathLexer.TokenType.CLASS   -> cls
            NodePathLexer.TokenType.STYLE   -> stl
        }

        value == it.data
    }

fun Element.queryTo(
    output: MutableList<Node>,
    tokens: List<Set<NodePathLexer.Token>>,
    offset: Int
): MutableList<Node> {
    // Holds only when offset is the last index, so an element can match only the final token set;
    // with sets still left after offset, nothing is added.
    if (tokens.size - offset <= 1 && offset < tokens.size) {
        val selector = tokens[offset]
        if (selector.isNotEmpty() && testTokens(selector)) {
            output.add(this)
        }
    }

    return output
}

/** Shorthand for query element. */
fun Element.query(query: String): List<Node>
    = queryTo(mutableListOf(), NodePathLexer.tokenize(query), 0)

/**
 * Query the children of this group with the token sets starting at [offset],
 * adding the matching nodes to [output].
 */
fun Group.queryTo(
    output: MutableList<Node>,
    tokens: List<Set<NodePathLexer.Token>>,
    offset: Int
): MutableList<Node> {
    // Guards tokens[offset] below; callers must keep offset under tokens.size.
    if (tokens.isNotEmpty()) {
        for (i in 0 until size) {
            val node = nodeAt(i)

            // Search inside the child with the current token set
            node.queryTo(output, tokens, offset)

            if (node.testTokens(tokens[offset])) {
                // Continue with the next token set, or collect the node on the last one
                if (offset + 1 < tokens.size) node.queryTo(output, tokens, offset + 1)
                else output.add(node)
            }
        }
    }

    return output
}

/**
 * Shorthand for query group.
 */
fun Group.query(query: String): List<Node>
    = queryTo(mutableListOf(), NodePathLexer.tokenize(query), 0)

fun Node.queryTo(
    output: MutableList<Node>,
    tokens: List<Set<NodePathLexer.Token>>,
    offset: Int
): MutableList<Node> {
    // Nodes that are neither Group nor Element add nothing.
    when (this) {
        is Group -> queryTo(output, tokens, offset)
        is Element -> queryTo(output, tokens, offset)
    }

    return output
}

fun Node.query(query: String): List<Node> = when (this) {
    is Group -> query(query)
    is Element -> query(query)
    else -> emptyList()
}

fun Root.query(query: String): List<Node> = rootNode.query(query)

/**
 * N is not reified, so this cast is not checked here; a node of another type fails only where the
 * caller uses it as N.
 */
@Suppress("UNCHECKED_CAST")
fun <N: Node> Node.querySingle(query: String)
    = query(query).firstOrNull() as? N

fun <N: Node> Node.querySingle(query: String, modify: N.() -> Unit)
    = querySingle<N>(query).also { if (it != null) it.modify() }

fun <N: Node> Root.querySingle(query: String)
        = rootNode.querySingle<N>(query)

fun <N: Node> Root.querySingle(query: String, modify: N.() -> Unit)
    = rootNode.querySingle<N>(query).also { if (it != null) it.modify() }

/** Return the path of this node parents' path + this node's local path. */
val Node.path: String get() = (parent?.run(Node::path) ?: "") + getLocalPath()

/** Return the `id!cls` or `id@stl` path of this node's own. */
fun Node.getLocalPath(): String
    = (id ?: "") + buildString {
        // Cls takes precedence over stl: id "ok" with cls "btn" gives "ok!btn"; null id with blank
        // cls and stl "big" gives "@big".
        if (cls.isNotBlank()) { append('!'); append(cls) }
        else append(if (!stl.isNullOrBlank()) "@$stl" else "")
    }

fun Node.getScreenX(): Float {
    val p = parent ?: return 0f
    // Own x is excluded: p.x 10, offset 4, p.screenX 20 gives 34.
    return p.x + (if (p is Group) p.xOffsetForNode(this) else 0f) + p.getScreenX()
}

fun Node.getScreenY(): Float {
    val p = parent ?: return 0f
    return p.y + (if (p is Group) p.yOffsetForNode(this) else 0f) + p.getScreenY()
}

/**
 * Collect the direct children of this group.
 */
fun Group.allNodes(): List<Node> {
    // The returned list is a separate snapshot of the children.
    val nodes = ArrayList<Node>(size)

    for (i in 0 until size) {
        nodes.add(this.nodeAt(i))
    }

    return nodes
}

/**
 * Dispose this node if it is disposable, then its children recursively.
 * @see Group
 */
fun Node.dispose() {
    // The smart cast makes this call the member dispose of Disposable, since members win over extensions;
    // without the check, this call would recurse into this extension forever.
    if (this is Disposable) this.dispose()
    if (this is Group) {
        for (i in 0 until size) {
            nodeAt(i).dispose()
        }
    }
}

/**
 * Invalidate parent recursively till root.
 */
fun <N: Node> N.invalidateParent(): N {
    (parent as? Group)?.apply {
        // Nearest parent is invalidated first, then each ancestor up to the first parent that is
        // not a Group.
        invalidate()
        invalidateParent()
    }

    return this
}

inline fun Group.isFillParent(): Boolean {
    return fillParent.width || fillParent.height
}
