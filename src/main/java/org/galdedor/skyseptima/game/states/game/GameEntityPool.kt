/*
 * Routes requests for game entities to per-type object pools, falling back to a shared general
 * pool of capacity 50 when no pool matches. Entities come from the director's construct, or from
 * EntityDictionary.genEntity when that returns null. preCacheFrom rebuilds the typed pools from a
 * list of levels, and the free and getWithStatus overloads look pools up in map, so until it runs
 * everything goes to general.
 */
package org.galdedor.skyseptima.game.states.game

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import kotlinx.coroutines.runBlocking
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.tools.ObjectPool
import org.galdedor.skyseptima.game.ecs.common.EntityDictionary
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.entities.special.GameDirector
import org.galdedor.skyseptima.game.resources.data.levels.Level
import org.galdedor.skyseptima.game.states.game.levels.RootObjectProxy
import org.galdedor.skyseptima.game.utils.getPhysic

class GameEntityPool(
    val director: GameDirector,
    val builder: ComponentResolverBuilder
) {
    val general = ObjectPool<GameEntity, RootObjectProxy>(
        capacity = 50,
        defaultProvider = { rootProxy ->
            director.construct(rootProxy) ?: EntityDictionary.genEntity(rootProxy, builder)
        }
    )
    /**
     * Keys are root object types; preCacheFrom replaces the whole map at once.
     */
    var map = mapOf<String, ObjectPool<GameEntity, RootObjectProxy>>()

    /**
     * A call with no arguments resolves here rather than to the predicate overload, because Kotlin
     * prefers the candidate that needs no default values.
     */
    suspend fun free() {
        map.values.forEach { it.free() }
        general.free()
    }

    /**
     * Released entities are gathered from every typed pool first, then from general.
     */
    suspend fun free(predicate: (GameEntity) -> Boolean = { true }): List<GameEntity> {
        return (map.values.map { it.free(predicate) }.flatten() + general.free(predicate))
    }

    /**
     * The pool is chosen by the entity's id, with general used when no key matches.
     */
    suspend fun free(obj: GameEntity) {
        (map[obj.id] ?: general).free(obj)
    }

    /**
     * Returns one pair per proxy, in input order, each routed by the proxy's object type.
     */
    suspend fun getWithStatus(parameters: List<RootObjectProxy>, filter: (GameEntity) -> Boolean = { true }): List<Pair<GameEntity?, ObjectPool.Status>> {
        return parameters.map { rootProxy ->
            (map[rootProxy.obj.type] ?: general).getWithStatus(rootProxy, filter)
        }
    }

    suspend fun getWithStatus(parameter: RootObjectProxy, filter: (GameEntity) -> Boolean = { true }): Pair<GameEntity?, ObjectPool.Status> {
        return (map[parameter.obj.type] ?: general).getWithStatus(parameter, filter)
    }


    /**
     * @param levels узнает из каких объектов состоят все levels[], захватывает 3 уровня из levels[] с самыми большими сумами всех объектров этого типа, после чего, если те не требуют path строит под них  Object pool
     * Учитывая то, что Entity всегда будет создан, но не всегда все факторы позволят его использовать, данное решение не обязательно является эффективным
     */
    fun preCacheFrom(levels: List<Level>) {
        // Frees the old pools before they are dropped; runBlocking is needed because free suspends
        // and this method does not.
        runBlocking {
            map.values.forEach {
                it.free()
            }
        }
        val lotRootObjects = mutableListOf<Level.RootObject>()
        levels.forEach { level ->
            lotRootObjects.addAll(level.root)
        }
        val uniqueTypes = mutableSetOf<String>()
        // Set.add returns false for a repeat, so only the first root object of each type survives.
        val uTypesRObjects = lotRootObjects.filter { obj -> uniqueTypes.add(obj.type) }
        val uTypes = uTypesRObjects.map { it.type }
        val typeLevelsMap = mutableMapOf<String, List<Level.RootObject>>()
        // Example: if four levels hold 5, 2, 0 and 7 objects of a type, the levels with 7, 5 and 2
        // are kept. The pool's capacity is then the count of all root objects in those three
        // levels, of every type.
        uTypes.forEach { entityType ->
            val maxLevels = levels.sortedByDescending { level ->
                level.root.count { it.type == entityType }
            }.take(3)
            val jointLotOfLevels = mutableListOf<Level.RootObject>()

            maxLevels.forEach { maxLevel ->
                jointLotOfLevels.addAll(maxLevel.root)
            }
            typeLevelsMap[entityType] = jointLotOfLevels
        }

        val resultPoolMap = mutableMapOf<String, ObjectPool<GameEntity, RootObjectProxy>>()
        typeLevelsMap.forEach { (type, l) ->
            val pool = ObjectPool<GameEntity, RootObjectProxy>(
                capacity = l.size,
                reset = {
                    it.getPhysic()?.body?.isActive = false
                    it.getPhysic()?.body?.isAwake = false
                },
                defaultProvider = { rootProxy ->
                    director.construct(rootProxy) ?: EntityDictionary.genEntity(rootProxy, builder)
                }
            )
            // Prefills only when no object in those levels has a path, using a proxy at 0,0 of
            // this type.
            val needFill = l.none { it.path.isNotEmpty() }
            if (needFill) runBlocking {
                val rootProxy = RootObjectProxy(
                    Level.RootObject(0f, 0f, type)
                )
                pool.fill(rootProxy)
            }
            resultPoolMap[type] = pool
        }
        // Assigned only after every pool is built.
        map = resultPoolMap
        if (Gdx.app.logLevel >= Application.LOG_DEBUG) {
            // Reports the summed capacities, not how many entities were actually filled.
            Gdx.app.debug("[DEBUG]", "total entities cached: ${map.values.sumBy { it.capacity }}")
        }
    }
}
