package org.galdedor.skyseptima.engine.ecs.impl.base

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.resolveComponents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class BaseEngineTest {
    class Comp(override val id: Int) : Component { override fun reset() {} }

    class Ent(
        override val components: List<Component>,
        override val behaviours: List<Behaviour> = emptyList(),
        override val processor: List<Processor> = emptyList()
    ) : BaseEntity()

    class Beh(override val id: Int, val log: MutableList<String>) : BaseBehaviour() {
        override val usingComponents = setOf(1)
        override fun init(context: Context) { log += "init b$id" }
        override fun update(delta: Float, context: Context) { log += "b$id $delta" }
    }

    class Proc(override val id: Int, val log: MutableList<String>, override val usingComponents: Set<Int> = setOf(1)) : BaseProcessor() {
        var ready = true
        override fun init(context: Context) { log += "init p$id" }
        override fun update(delta: Float, context: Context) { log += "p$id $delta" }
        override fun listenOrder(order: Order, context: Context) { log += "p$id order ${order.id}" }
        override fun isReadyToDispose(context: Context) = ready
    }

    class Ord(override val id: Int) : Order

    @Test fun `behaviours run before processors, init once on the first update, orders reach processors`() {
        val log = mutableListOf<String>()
        val engine = BaseEngine<Ent>()
        val a = engine.addEntity(Ent(listOf(Comp(1)), listOf(Beh(1, log), Beh(2, log)), listOf(Proc(3, log))))
        val b = engine.addEntity(Ent(listOf(Comp(1)), processor = listOf(Proc(4, log))))
        // addEntity alone runs no init; the inits come with the first update.
        assertTrue(log.isEmpty())
        engine.update(0.5f)
        engine.update(0.25f)
        // Per entity, in the order added: every init, then the behaviour updates, then the
        // processor updates, and a's systems finish before b's init. The second update repeats no
        // init.
        assertEquals(listOf("init b1", "init b2", "init p3", "b1 0.5", "b2 0.5", "p3 0.5", "init p4", "p4 0.5",
            "b1 0.25", "b2 0.25", "p3 0.25", "p4 0.25"), log)
        log.clear()
        engine.sendOrder(Ord(7))
        engine.sendOrderTo(b, Ord(8))
        // Orders are logged when sent, before this update: p3 and p4 get 7, and only p4 gets 8.
        // update(a, 3, 1f) then runs only the system with id 3 of entity a.
        engine.update(a, 3, 1f)
        assertEquals(listOf("p3 order 7", "p4 order 7", "p4 order 8", "p3 1.0"), log)
    }

    @Test fun `components are found by id, also after an earlier entity is removed`() {
        val engine = BaseEngine<Ent>()
        val c = listOf(Comp(1), Comp(2), Comp(5), Comp(3), Comp(4), Comp(4))
        val first = engine.addEntity(Ent(listOf(c[0], c[1])))
        val second = engine.addEntity(Ent(listOf(c[2], c[3])))
        val third = engine.addEntity(Ent(listOf(c[4])))
        // withContext hands the context only to its block, so the result is carried out in r.
        fun <C : Component> query(e: Ent, id: Int): C? { var r: C? = null; engine.withContext(e) { r = it.query(id) }; return r }
        assertSame(c[1], query(first, 2))
        assertSame(c[3], query(second, 3))
        // second holds ids 5 and 3, so 4 is not found.
        assertNull(query<Comp>(second, 4))
        assertTrue(engine.removeEntity(first))
        assertFalse(engine.removeEntity(first))
        // Lookups for entities added after first still resolve once first is gone.
        assertSame(c[2], query(second, 5))
        assertSame(c[4], query(third, 4))
        assertEquals(listOf(second, third), engine.genIterator().asSequence().toList())
        // An entity without components, or with one id twice, is refused.
        assertTrue(runCatching { engine.addEntity(Ent(emptyList())) }.isFailure)
        assertTrue(runCatching { engine.addEntity(Ent(listOf(c[4], c[5]))) }.isFailure)
    }

    @Test fun `an entity is removed only once all its systems are ready, and components resolve by id`() {
        val log = mutableListOf<String>()
        val engine = BaseEngine<Ent>()
        val busy = Proc(1, log)
        val e = engine.addEntity(Ent(listOf(Comp(1)), listOf(Beh(2, log)), listOf(busy)))
        busy.ready = false
        assertFalse(engine.tryRemoveEntity(e))
        assertEquals(1, engine.size)
        busy.ready = true
        assertTrue(engine.tryRemoveEntity(e))
        // Removal drops the entity's systems and components as well, so all three counts are zero.
        assertEquals(0, engine.size + engine.systemsSize + engine.componentsSize)

        val made = mutableListOf<Int>()
        val using = Ent(emptyList(), listOf(Beh(1, log)), listOf(Proc(2, log, setOf(3, 1)), Proc(3, log, setOf(2))))
        val resolved = resolveComponents(using, listOf(7, 3)) {
            listOf(1, 2, 3, 7).forEach { id -> add(id) { made += id; Comp(id) } }
        }
        // Beh(1) gives 1, Proc(2) with setOf(3, 1) adds 3, Proc(3) adds 2, then the extra ids add
        // 7 and skip 3: behaviours come first, each set in its own order, and duplicates are
        // dropped. made shows each factory ran once, in that same order.
        assertEquals(listOf(1, 3, 2, 7), resolved.map { it.id })
        assertEquals(listOf(1, 3, 2, 7), made)
        // With a factory only for id 1, ids 3 and 2 used by the processors have none, and an
        // IllegalArgumentException is expected.
        assertTrue(runCatching { resolveComponents(using) { add(1) { Comp(1) } } }.exceptionOrNull() is IllegalArgumentException)
    }
}
