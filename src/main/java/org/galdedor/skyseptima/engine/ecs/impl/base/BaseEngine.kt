/*
 * Keeps every entity's systems and components in flat shared lists, where each entity owns one
 * contiguous slice of each, recorded by an EntityWrapper. addEntity appends the entity's
 * behaviours, then its processors, then its components padded so that an id maps to a slot by
 * offset. The wrapper is also the entity's Context, so systems query components through it.
 * Removing an entity cuts its slices out and shifts the offsets of later wrappers back.
 */
package org.galdedor.skyseptima.engine.ecs.impl.base

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.Engine
import org.galdedor.skyseptima.engine.ecs.Entity
import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.System

/**
 * A basic implementation of [Engine]
 *
 * @param E extends [Entity], the type of elements an [BaseEngine] works on
 */
open class BaseEngine<E : Entity> : Engine<E> {

    /**
     * One wrapper per entity in insertion order; their slices appear in the same order in systems
     * and components.
     */
    val wrappers: ArrayList<EntityWrapper> = arrayListOf()
    /**
     * Component slots shared by all entities; a null entry is padding for an id that the entity
     * lacks.
     */
    val components: ArrayList<Component?> = arrayListOf()
    val systems: ArrayList<System> = arrayListOf()

    open override fun addEntity(entity: E): E {
        // Lays components out from the lowest id and fills gaps with nulls: ids 3, 5 and 6 give
        // start 3 and [c3, null, c5, c6]. A repeated id gives a negative padding count, which
        // MutableList rejects with an exception.
        val paddedComponents = entity.components.takeIf { it.isNotEmpty() }?.sortedBy { it.id }
            ?.let { component: List<Component> ->
                val start = component.first().id
                val padded = mutableListOf<Component?>()
                component.forEach {
                    val paddingCount = it.id - start - padded.size
                    padded.addAll(MutableList(paddingCount) { null })
                    padded.add(it)
                }
                Pair(start, padded.toList())
            } ?: Pair(0, emptyList())

        val componentsPadding = paddedComponents.first
        val componentsArray = paddedComponents.second

        // An entity with no components gets the (0, empty) pair and is rejected here, before any
        // list is changed.
        require(componentsArray.isNotEmpty()) {
            "Entity $entity has zero components; makes no sense."
        }

        val behaviourStart = systems.size
        val behaviourEnd = systems.size + entity.behaviours.size
        val processorEnd = behaviourEnd + entity.processor.size
        val componentsStart = components.size
        val componentsEnd = components.size + componentsArray.size

        val wrapper = EntityWrapper(
            entity,
            behaviourStart = behaviourStart,
            processorStart = behaviourEnd,
            processorEnd = processorEnd,
            componentsStart = componentsStart,
            componentsEnd = componentsEnd,
            componentPadding = componentsPadding
        )

        // Appending behaviours before processors matches the wrapper ranges [behaviourStart,
        // processorStart) and [processorStart, processorEnd).
        systems.addAll(entity.behaviours)
        systems.addAll(entity.processor)
        components.addAll(componentsArray)
        wrappers.add(wrapper)

        return entity
    }

    /**
     * Wrappers are cleared too, so init state is lost and an entity added again is initialized
     * afresh.
     */
    open override fun clear() {
        wrappers.clear()
        systems.clear()
        components.clear()
    }

    fun genIterator() = EntityIterator()

    val componentsSize: Int
        get() = components.size

    val size: Int
        get() = wrappers.size

    val systemsSize: Int
        get() = systems.size

    open override fun removeEntity(entity: E): Boolean {
        val index = wrappers.indexOfFirst { it.entity == entity }

        if (index == -1) return false

        this.removeWrapperAt(index)

        return true
    }

    open override fun sendOrder(order: Order) {
        // The processor slice holds only entries from entity.processor, so the cast holds; orders
        // skip checkInit, so a processor can get an order before its init.
        for (i in 0 until wrappers.size) {
            val wrapper = wrappers[i]
            (wrapper.processorStart until wrapper.processorEnd).forEach { ptr ->
                (systems[ptr] as Processor).listenOrder(order, wrapper)
            }
        }
    }

    open override fun sendOrderTo(entity: E, order: Order) {
        val index = wrappers.indexOfFirst { it.entity == entity }

        if (index == -1) {
            return
        }

        val wrapper = wrappers[index]

        (wrapper.processorStart until wrapper.processorEnd).forEach { ptr ->
            (systems[ptr] as Processor).listenOrder(order, wrapper)
        }
    }

    /**
     * Removes the entity only if every one of its systems reports it is ready to dispose;
     * otherwise the entity stays and false is returned.
     */
    open fun tryRemoveEntity(entity: E): Boolean {
        val index = wrappers.indexOfFirst { it.entity == entity }

        if (index == -1) {
            return false
        }

        val wrapper = wrappers[index]

        var allReady = true

        for (ptr in wrapper.systemsStart until wrapper.systemsEnd) {
            // Because of &&, once one system answers false the remaining systems are not asked.
            allReady = allReady && systems[ptr].isReadyToDispose(wrapper)
        }

        if (allReady) {
            removeWrapperAt(index)
            return true
        } else {
            return false
        }

    }

    /**
     * For each entity, runs init once on all its systems, then updates behaviours and then
     * processors in slice order.
     */
    open override fun update(delta: Float) {
        for (i in 0 until wrappers.size) {
            val wrapper = wrappers[i]
            wrapper.checkInit()
            (wrapper.systemsStart until wrapper.systemsEnd).forEach { ptr: Int ->
                systems[ptr].update(delta, wrapper)
            }
        }
    }

    open fun update(entity: E, delta: Float) {
        val wrapper = wrappers.find { it.entity == entity } ?: return

        wrapper.checkInit()

        (wrapper.systemsStart until wrapper.systemsEnd).forEach { ptr: Int ->
            systems[ptr].update(delta, wrapper)
        }
    }

    /**
     * Initializes all of the entity's systems if needed, but updates only the first one whose id
     * equals systemId.
     */
    open fun update(entity: E, systemId: Int, delta: Float) {
        val wrapper = wrappers.find { it.entity == entity } ?: return

        wrapper.checkInit()

        (wrapper.systemsStart until wrapper.systemsEnd).find { ptr ->
            systems[ptr].id == systemId
        }?.let { ptr ->
            systems[ptr].update(delta, wrapper)
        }
    }

    fun withContext(entity: E, runnable: (Context) -> Unit) {
        val wrapper = wrappers.find { it.entity == entity } ?: return

        runnable(wrapper)
    }

    /**
     * Example: removing systems [2, 5) and components [4, 10) drops 3 systems and 6 slots, so a
     * later wrapper at 5 and 10 moves to 2 and 4. componentPadding is relative to ids, so it stays
     * the same.
     */
    private fun removeWrapperAt(index: Int) {
        val wrapper = wrappers[index]

        systems.subList(wrapper.behaviourStart, wrapper.processorEnd).clear()
        components.subList(wrapper.componentsStart, wrapper.componentsEnd).clear()

        val subSystemsCount = wrapper.processorEnd - wrapper.behaviourStart
        val subComponentsCount = wrapper.componentsEnd - wrapper.componentsStart

        for (wrapperIndex in index + 1 until wrappers.size) {
            wrappers[wrapperIndex].behaviourStart -= subSystemsCount
            wrappers[wrapperIndex].processorStart -= subSystemsCount
            wrappers[wrapperIndex].processorEnd -= subSystemsCount
            wrappers[wrapperIndex].componentsStart -= subComponentsCount
            wrappers[wrapperIndex].componentsEnd -= subComponentsCount
        }

        this.wrappers.remove(wrapper)
    }

    /**
     * Reads wrappers live by index, so adding or removing entities during iteration changes what
     * it yields.
     */
    inner class EntityIterator : Iterator<E> {

        private var index = 0

        override fun hasNext(): Boolean {
            return index < wrappers.size
        }

        override fun next(): E {
            return wrappers[index++].entity
        }

    }

    /**
     * The offsets are vars because removing an earlier entity shifts them; componentPadding holds
     * the entity's lowest component id.
     */
    inner class EntityWrapper(
        val entity: E,
        var behaviourStart: Int,
        var processorStart: Int,
        var processorEnd: Int,
        var componentsStart: Int,
        var componentsEnd: Int,
        var componentPadding: Int
    ) : Context {

        val behaviourEnd: Int
            get() = processorStart

        val systemsEnd: Int
            get() = processorEnd

        val systemsStart: Int
            get() = behaviourStart

        private var isInitialized = false

        fun checkInit() {
            if (!isInitialized) {
                (systemsStart until systemsEnd).forEach { ptr ->
                    systems[ptr].init(this)
                }
                isInitialized = true
            }
        }

        /**
         * Maps an id to a slot by offset: componentsStart 10, padding 3 and id 5 give index 12; a
         * padding slot gives null.
         */
        override fun <C : Component> query(id: Int): C? =
            components[componentsStart + id - componentPadding] as? C
    }

}
