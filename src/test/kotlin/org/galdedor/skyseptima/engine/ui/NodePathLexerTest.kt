/*
 * Tests NodePathLexer's splitting of node paths and the query helpers built on it. A path is a
 * chain of dot-separated blocks. Each block holds a bare id, a "!"-prefixed class and an
 * "@"-prefixed style. Queries match these against a tree of Box elements and groups, and
 * getLocalPath writes a node's path back out.
 */
package org.galdedor.skyseptima.engine.ui

import org.galdedor.skyseptima.engine.ui.NodePathLexer.Token
import org.galdedor.skyseptima.engine.ui.NodePathLexer.TokenType.CLASS
import org.galdedor.skyseptima.engine.ui.NodePathLexer.TokenType.ID
import org.galdedor.skyseptima.engine.ui.NodePathLexer.TokenType.STYLE
import org.galdedor.skyseptima.engine.ui.common.Order
import org.galdedor.skyseptima.engine.ui.common.getLocalPath
import org.galdedor.skyseptima.engine.ui.common.query
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class NodePathLexerTest {
    @Test fun `paths split into blocks of id, class and style, and bad paths are refused`() {
        assertEquals(listOf(setOf(Token("play", ID), Token("button", CLASS))), NodePathLexer.tokenize("play!button"))
        assertEquals(listOf(setOf(Token("file", ID), Token("opacity", STYLE)), setOf(Token("some", CLASS))),
            NodePathLexer.tokenize("file@opacity.!some"))
        // An empty block between two dots is dropped, and names may hold digits, hyphens and
        // underscores.
        assertEquals(listOf(setOf(Token("a", ID)), setOf(Token("b-2_c", ID))), NodePathLexer.tokenize("a..b-2_c"))
        // Refused inputs: a space, two classes in one block, a marker with no name after it, and a
        // lone style marker.
        listOf("a b", "a!b!c", "a!", "@").forEach { bad ->
            assertTrue(bad, runCatching { NodePathLexer.tokenize(bad) }.exceptionOrNull() is IllegalArgumentException)
        }
    }

    @Test fun `queries find nodes by id, class and style, and dotted paths search inside the named group`() {
        val play = Box("play", 1f, 1f, cls = "button")
        val exit = Box("exit", 1f, 1f, cls = "button")
        val title = Box("play", 1f, 1f, cls = "text", stl = "big")
        val stray = Box("exit", 1f, 1f, cls = "text")
        val buttons = OrderedGroup(Order.VERTICAL, "buttons").apply { addNode(play); addNode(exit); addNode(title) }
        // Two boxes share the id "play" and two share "exit", so only class, style or the
        // enclosing group tells them apart. stray sits directly in menu; the others sit inside
        // buttons.
        val menu = Group("menu").apply { addNode(stray); addNode(buttons) }

        // play is not a direct child of menu, so the search reaches into nested groups.
        assertSame(play, menu.querySingle<Box>("play!button"))
        assertSame(title, menu.querySingle<Box>("play@big"))
        assertSame(exit, menu.querySingle<Box>("buttons.exit"))
        // The group was given no class, yet it is found under "orderedgroup".
        assertSame(buttons, menu.querySingle<OrderedGroup>("!orderedgroup"))
        assertEquals(setOf(play, exit), menu.query("!button").toSet())
        // The only "exit" with class text is stray, which lies outside buttons, so the dotted path
        // finds nothing.
        assertNull(menu.querySingle<Box>("buttons.exit!text"))
        assertSame(title, menu.querySingle<Box>(title.getLocalPath()))
        // The empty id and class leave no part in the path, only the style.
        assertEquals("@big", Box(null, 0f, 0f, cls = "", stl = "big").getLocalPath())
    }
}
