/*
 * Tests WatchFramework properties: listeners, rules that clamp or reject values, and watches that
 * pull from a source on act. It also tests mutations that ease towards a new goal as act advances
 * time.
 */
package org.galdedor.skyseptima.engine.ui.reactive

import org.galdedor.skyseptima.engine.tools.animator.FloatMutator
import org.junit.Assert.assertEquals
import org.junit.Test

class WatchFrameworkTest {
    @Test fun `properties follow their sources on act, through their rules, and only report changes`() {
        val framework = WatchFramework()
        val changes = mutableListOf<String>()
        val flag = framework.new(false) { old, new -> changes += "$old>$new" }
        // The listener fires on this set too, with equal old and new values.
        flag.set(false)
        flag.set(true)
        assertEquals(listOf("false>false", "false>true"), changes)

        var source = 0.5f
        // The watch reads its source at once, so progress holds 0.5 before any act.
        val progress = framework.new(0f).withRule { it.coerceIn(0f, 1f) } watch { source }
        var transforms = 0
        var index = 0
        val label = framework.new("").transitiveWatch({ index }) { transforms++; "item $it" }
        val dropped = framework.new(1).withRule { it.takeIf { it > 0 } }
        // The rule returns null for −3, so the value stays 1.
        dropped.set(-3)
        assertEquals(listOf(0.5f, "item 0", 1), listOf(progress(), label(), dropped()))

        source = 1.4f
        framework.act(0f)
        framework.act(0f)
        index = 2
        framework.act(0f)
        // transforms is 2: once at creation and once when index changed. The two acts with index
        // unchanged skipped the transform.
        assertEquals(listOf(1f, "item 2", 2), listOf(progress(), label(), transforms))
    }

    @Test fun `a property with a mutation eases from its value to a new goal over the duration`() {
        val framework = WatchFramework()
        val goals = mutableListOf<Pair<Float, Float>>()
        val eased = framework.new(0f).withMutation(1f, FloatMutator).onGoalChange { old, new -> goals += old to new }
        eased.set(10f)
        // Until act runs, the value stays at its start.
        assertEquals(0f, eased.get())
        framework.act(0.5f)
        // With a duration of 1 s, half the time elapsed gives half the way from 0 to 10.
        assertEquals(5f, eased.get())
        framework.act(0.5f)
        framework.act(0.5f)
        assertEquals(10f, eased.get())
        // Setting the current goal again reports no goal change. The new goal 0 starts from 10, so
        // a quarter second later the value is 10 − 2.5.
        eased.set(10f)
        eased.set(0f)
        framework.act(0.25f)
        assertEquals(listOf(0f to 10f, 10f to 0f), goals)
        assertEquals(7.5f, eased.get())
    }
}
