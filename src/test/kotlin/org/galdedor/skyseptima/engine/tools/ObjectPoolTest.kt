/*
 * Walks one ObjectPool of capacity 2 through reuse: free resets what it keeps, a filter picks
 * which pooled object a get takes, and fill and free() refill the pool.
 */
package org.galdedor.skyseptima.engine.tools

import kotlinx.coroutines.runBlocking
import org.galdedor.skyseptima.engine.tools.ObjectPool.Status.GENERATED
import org.galdedor.skyseptima.engine.tools.ObjectPool.Status.REUSED
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ObjectPoolTest {
    class Item(val kind: String) { var resets = 0 }

    @Test fun `freed objects are reset and reused by filter, within capacity`() = runBlocking<Unit> {
        val pool = ObjectPool<Item, String>(capacity = 2, reset = { it.resets++ }) { Item(it) }
        val (a, made) = pool.getWithStatus("a")
        val b = pool.get("b")
        val c = pool.get("c")
        assertEquals(GENERATED, made)
        pool.free(a)
        pool.free(b)
        pool.free(c)
        // c was freed into a full pool, so it was neither reset nor kept, and the later get
        // filtered for "c" has to generate.
        assertEquals(listOf(1, 1, 0), listOf(a, b, c).map { it.resets })
        assertEquals(b to REUSED, pool.getWithStatus("x") { it.kind == "b" })
        assertEquals(GENERATED, pool.getWithStatus("c") { it.kind == "c" }.second)

        // The predicate form frees taken objects that match and returns them; b goes back next to
        // a.
        val freed = pool.free { it.kind == "b" }
        assertEquals(listOf(b), freed)
        val batch = pool.getWithStatus(listOf("p", "q", "r"))
        assertEquals(setOf(a, b), batch.take(2).map { it.first }.toSet())
        assertEquals(listOf(REUSED, REUSED, GENERATED), batch.map { it.second })
        // The batch reuses pooled a and b first and generates the rest from their keys.
        assertEquals("r", batch[2].first.kind)

        pool.fill("f")
        // fill generates "f" items up to capacity, so two gets reuse them and the third generates.
        repeat(2) { val (item, status) = pool.getWithStatus("z"); assertEquals("f" to REUSED, item.kind to status) }
        assertSame(GENERATED, pool.getWithStatus("z").second)
        pool.free()
        assertSame(REUSED, pool.getWithStatus("z").second)
    }
}
