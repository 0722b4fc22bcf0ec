/*
 * Tests the layout, hit testing and press routing of Group and OrderedGroup, using Box elements of
 * fixed size. Each test builds a small tree, runs the layout helper, then checks sizes, screen
 * positions from getScreenX and getScreenY, which node hit returns, and the local coordinates the
 * boxes log. The cases cover alignment in a plain group, padding and spacing in a column, hidden
 * against gone cells, and fill-parent and expanding cells in a fixed-width row.
 */
package org.galdedor.skyseptima.engine.ui

import java.util.ArrayDeque
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.Order
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.common.getScreenX
import org.galdedor.skyseptima.engine.ui.common.getScreenY
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** A plain element of fixed size that records the presses it receives. */
internal class Box(
    override val id: String?, override val width: Float, override val height: Float,
    override val cls: String = "box", override val stl: String? = null
) : Element() {
    /**
     * Each entry holds the local coordinates the press arrived with, so a test can tell which
     * child received it and where within it.
     */
    val log = mutableListOf<String>()
    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {}
    override fun mouseDown(x: Float, y: Float, button: Int) { log += "down $x,$y" }
    override fun mouseUp(x: Float, y: Float, button: Int) { log += "up $x,$y" }
}

class GroupLayoutTest {
    /** Lays the tree out as Root does after each act. */
    private fun layout(group: Group) {
        val queue = ArrayDeque<Group>()
        group.pushLayoutValidation(queue)
        while (queue.isNotEmpty()) queue.pop().validateLayout()
    }

    /**
     * Takes coordinates in the group's parent space: the group placed at (10, 5) finds nothing at
     * (5, 10).
     */
    private fun Group.hitNode(x: Float, y: Float) = hit(x, y)?.node

    @Test fun `a group aligns its children, the top visible one is hit, and a click goes to the pressed child`() {
        val back = Box("back", 100f, 50f)
        val front = Box("front", 40f, 20f)
        val group = Group("g").apply { addNode(back); addNode(front); x = 10f; y = 5f }
        layout(group)
        assertEquals(100f to 50f, group.width to group.height)
        // Trace: front, 40 by 20, is centred in the 100 by 50 group, spanning local x 30 to 70 and
        // y 15 to 35. (60, 30) minus the group's (10, 5) is (50, 25), inside front, which wins
        // over back because it was added later.
        assertSame(front, group.hitNode(60f, 30f))
        assertSame(back, group.hitNode(15f, 10f))
        assertNull(group.hitNode(5f, 10f))

        // The press lands on front at 60 − 10 − 30 = 20 and 30 − 5 − 15 = 10. The up at (15, 10),
        // over back, reaches neither box. The next up, over front, still arrives, so the missed up
        // does not clear the pressed child.
        group.mouseDown(60f, 30f, 0)
        group.mouseUp(15f, 10f, 0)
        group.mouseUp(61f, 31f, 0)
        assertEquals(listOf("down 20.0,10.0", "up 21.0,11.0"), front.log)
        assertEquals(emptyList<String>(), back.log)

        group.horizontalAlign = HorAlign.RIGHT
        group.verticalAlign = VerAlign.TOP
        // No layout pass runs after the alignment change, yet front already sits at 10 + 100 − 40
        // = 70 and 5 + 50 − 20 = 35, which also shows that TOP means the larger y.
        assertEquals(70f to 35f, front.getScreenX() to front.getScreenY())
        front.visibility.set(Visibility.HIDDEN)
        // (90, 50) is local (80, 45), inside front's new area; front is hidden, so it is skipped
        // and back is hit.
        assertSame(back, group.hitNode(90f, 50f))
    }

    @Test fun `an ordered group stacks its cells with padding and spacing, and a gone cell leaves the layout`() {
        val a = Box("a", 40f, 20f)
        val b = Box("b", 60f, 30f)
        val c = Box("c", 20f, 10f)
        val column = OrderedGroup(Order.VERTICAL).apply {
            addNode(a); addNode(b); addNode(c)
            b space 10f
            pad(top = 5f, bottom = 5f, left = 10f, right = 10f)
        }
        layout(column)
        // Width is 60 + 10 + 10 of padding. Height is 20 + 30 + 10 + 10 of padding + 10 of spacing
        // on each side of b, so b space 10 adds a gap both before and after it.
        assertEquals(80f to 90f, column.width to column.height)
        // The first child is on top: c sits at y 5 above the bottom padding, b at 5 + 10 + 10 =
        // 25, and a at 25 + 30 + 10 = 65. Each is centred in the inner width of 60 after the left
        // padding, so a is at 10 + 10 = 20.
        assertEquals(listOf(20f to 65f, 10f to 25f, 30f to 5f), listOf(a, b, c).map { it.getScreenX() to it.getScreenY() })
        assertSame(b, column.hitNode(15f, 40f))
        // (40, 60) falls in the gap between b's top at 55 and a's bottom at 65.
        assertNull(column.hitNode(40f, 60f))

        b.visibility.set(Visibility.HIDDEN)
        layout(column)
        // A hidden cell keeps its space, so the height stays 90, but it no longer takes hits.
        assertEquals(90f, column.height)
        assertNull(column.hitNode(15f, 40f))
        b.visibility.set(Visibility.GONE)
        layout(column)
        // A gone cell drops out together with its spacing: 40 + 20 wide and 20 + 10 + 10 tall.
        assertEquals(60f to 40f, column.width to column.height)
        assertEquals(listOf(10f to 15f, 20f to 5f), listOf(a, c).map { it.getScreenX() to it.getScreenY() })
    }

    @Test fun `a fill-parent group and an expanding cell take the room left in a fixed row`() {
        val icon = Box("icon", 40f, 40f)
        val label = Box("label", 50f, 20f)
        val value = Box("value", 30f, 20f)
        val row = OrderedGroup(Order.HORIZONTAL).apply {
            fixedWidth = 300f
            addNode(icon)
            addNode(OrderedGroup(Order.VERTICAL).apply { fillParent(true); horizontalAlign = HorAlign.LEFT; addNode(label) })
            addNode(OrderedGroup(Order.VERTICAL).apply { horizontalAlign = HorAlign.RIGHT; addNode(value) })
        }
        layout(row)
        // The fill-parent group takes 300 − 40 − 30, the room the icon and the right-hand group
        // leave.
        assertEquals(230f, row.nodeAt(1).width)
        // Both inner groups are 20 tall and centred in the row of height 40, hence y 10. The
        // right-aligned value ends at the row's fixed 300.
        assertEquals(listOf(0f to 0f, 40f to 10f, 270f to 10f), listOf(icon, label, value).map { it.getScreenX() to it.getScreenY() })
        // (150, 15) lies in the filling group but off the label, so nothing is logged. (45, 15)
        // reaches the label at 45 − 40 and 15 − 10.
        row.mouseDown(150f, 15f, 0)
        row.mouseDown(45f, 15f, 0)
        assertEquals(listOf("down 5.0,5.0"), label.log)

        val a = Box("a", 40f, 20f)
        val e = Box("e", 30f, 10f)
        val c = Box("c", 20f, 30f)
        val spread = OrderedGroup(Order.HORIZONTAL).apply {
            fixedWidth = 200f
            addNode(a); addNode(e); addNode(c)
            e.expand(width = true)
        }
        layout(spread)
        // Only e's cell expands: it gets 200 − 40 − 20 = 140 starting at 40. The 30-wide box stays
        // centred in that cell at 40 + 55 = 95. Heights are centred in the row of height 30.
        assertEquals(listOf(0f to 5f, 95f to 10f, 180f to 0f), listOf(a, e, c).map { it.getScreenX() to it.getScreenY() })
    }
}
