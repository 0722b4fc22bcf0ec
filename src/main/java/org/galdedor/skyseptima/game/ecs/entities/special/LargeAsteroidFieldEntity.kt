/*
 * Sets up an entity with no behaviours that SpawnerProcessor drives to emit rocks of every
 * RockEntity type on a beat schedule. The init block fills in the spawner component's pool,
 * timing, position bounds and count bounds, and it reuses BoxEntity's render pack for its asset.
 */
package org.galdedor.skyseptima.game.ecs.entities.special

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.components.SpawnerComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.BoxEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.RockEntity
import org.galdedor.skyseptima.game.ecs.processors.SpawnerProcessor
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getSpawner
import org.galdedor.skyseptima.game.utils.setFromPack

class LargeAsteroidFieldEntity(
    componentResolverBuilder: ComponentResolverBuilder
) : GameEntity(componentResolverBuilder) {
    override val id: String = ID

    override val behaviours: List<Behaviour> = BEHAVIOURS

    override val processor: List<Processor> = PROCESSORS

    override val orphanedComponents: List<Int> = listOf(3, 14)

    init {
        getSpawner()?.let {
            // The pool holds the id of each RockEntity.Type value, so adding a rock type adds it
            // to the pool automatically.
            it.spawnPool =  RockEntity.Type.values().map { type -> type.id }
            // Beat 0 of an 8-beat cycle means one spawn point every eight beats. Each time, the
            // count is bounded by 1 to 3 and positions by y -12 to 12 and x -2 to 0.
            it.onBeatDef = SpawnerComponent.OnBeatDef(spawnBeats = listOf(0), beatCycle = 8)
            it.yRangeMin = -12f
            it.yRangeMax = 12f
            it.xRangeMin = -2f
            it.xRangeMax = 0f
            it.countMin = 1
            it.countMax = 3
        }

        // The asset takes BoxEntity's render pack rather than a pack of its own.
        getAsset()?.setFromPack(BoxEntity.RENDER)
    }

    companion object {
        const val ID = "large_asteroid_field"

        val BEHAVIOURS: List<Behaviour> = listOf()
        val PROCESSORS: List<Processor> = listOf(SpawnerProcessor)
    }
}
