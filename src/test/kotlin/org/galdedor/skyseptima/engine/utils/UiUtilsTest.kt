/*
 * Tests unwrapActiveChildren on scene2d actor trees, where invisible actors and groups are passed
 * over.
 */
package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import org.junit.Assert.assertSame
import org.junit.Test

class UiUtilsTest {
    @Test fun `the active descendants of a visible group are found, and hidden groups are skipped`() {
        val leaf = Actor()
        val group = WidgetGroup(WidgetGroup(Actor()).apply { isVisible = false }, WidgetGroup(Actor().apply { isVisible = false }, leaf))
        // Passing through the container, the hidden first group is skipped. In the second group,
        // the hidden actor is passed over for leaf.
        assertSame(leaf, Container(group).unwrapActiveChildren())
        // With an argument of 1, the group itself comes back rather than a descendant.
        assertSame(group, group.unwrapActiveChildren(1))
    }
}
