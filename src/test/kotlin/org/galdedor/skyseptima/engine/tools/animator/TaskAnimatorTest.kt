/*
 * Steps TaskAnimator by hand with act(delta) and reads what its tasks logged: one-shot, periodic,
 * dismissed and completed tasks in the first test, and mutations between two values and the
 * mutators themselves in the second.
 */
package org.galdedor.skyseptima.engine.tools.animator

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TaskAnimatorTest {
    @Test fun `delayed, periodic and dismissed tasks run at their times`() {
        val animator = TaskAnimator()
        val log = mutableListOf<String>()
        animator.just(1f) { log += "just" }
        val every = animator.every(1f) { log += "every" }
        val dismissed = animator.just(0.5f) { log += "dismissed" }
        val completed = animator.just(5f) { log += "completed" }
        animator.act(0.25f)
        // every fires on the first act, before a full period has passed.
        assertEquals(listOf("every"), log)
        dismissed.dismiss()
        completed.complete()
        assertTrue(dismissed.isActive)
        animator.act(0.5f)
        assertFalse(dismissed.isActive)
        // complete runs its task on the next act; dismiss keeps the task active until then, and it
        // never runs.
        assertEquals(listOf("every", "completed"), log)
        animator.act(0.25f)
        // At a total of 1.0 the one-shot and the second every fire together.
        assertEquals(listOf("every", "completed", "just", "every"), log)
        // A long frame fires once and keeps its overshoot for the next act.
        animator.act(2.5f)
        animator.act(0f)
        assertEquals(6, log.size)
        every.dismiss()
        animator.act(0f)
        assertTrue(animator.tasks.isEmpty())
        // A task scheduled from another task's end runs too.
        animator.just(0.5f) { animator.just(0.5f) { log += "chained" } }
        repeat(2) { animator.act(0.5f) }
        assertEquals("chained", log.last())
    }

    @Test fun `mutations pass interpolated values, end on their goal and repeat`() {
        val animator = TaskAnimator()
        val values = mutableListOf<Float>()
        var end: Float? = null
        animator.mutate(0f, 10f, 2f, FloatMutator, atEnd = { end = it }) { values += it }
        val back = mutableListOf<Float>()
        animator.mutateWithReturn(0f, 10f, 2f, FloatMutator) { back += it }
        val loops = mutableListOf<Int>()
        animator.mutate(0, 3, 1f, IntMutator) { loops += it }.repeat(1)
        repeat(3) { animator.act(0.5f) }
        assertEquals(listOf(2.5f, 5f, 7.5f), values)
        // mutateWithReturn reaches 10 halfway through its 2 seconds and comes back, so it logs 5,
        // 10, 5.
        assertEquals(listOf(5f, 10f, 5f), back)
        assertEquals(null, end)
        animator.act(0.5f)
        assertEquals(10f, end)
        // The repeated int mutation logs only two values over four acts, both 2, so not every act
        // passes one to the block.
        assertEquals(listOf(2, 2), loops)
        assertTrue(animator.tasks.isEmpty())

        assertEquals(4f, FloatMutator.mutate(2f, 6f, 0.5f))
        // Halfway, the start's first two characters are followed by the goal's first two.
        assertEquals("abwx", StringMutator.mutate("abcd", "wxyz", 0.5f))
        assertEquals("wxyz", StringMutator.mutate("abcd", "wxyz", 1f))
        assertEquals("abcd", StringMutator.mutate("abcd", "wxyz", 0f))
    }
}
