/*
 * Sets up a spawner-driven rock field like the large one but more frequent: rocks of every
 * RockEntity type are offered on beat 0 of a 2-beat cycle. Only the pool and the beat schedule are
 * set here, and the asset reuses BoxEntity's render pack.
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

class LineAsteroidFieldEntity(
    componentResolverBuilder: ComponentResolverBuilder
) : GameEntity(componentResolverBuilder) {
    override val id: String = ID

    override val behaviours: List<Behaviour> = BEHAVIOURS

    override val processor: List<Processor> = PROCESSORS

    override val orphanedComponents: List<Int> = listOf(3, 14)

    init {
        getSpawner()?.let {
            it.spawnPool =  RockEntity.Type.values().map { type -> type.id }
            // A 2-beat cycle fires every other beat, four times as often as the 8-beat large
            // field. No position range or count is assigned, so those stay at whatever the spawner
            // component already holds.
            it.onBeatDef = SpawnerComponent.OnBeatDef(spawnBeats = listOf(0), beatCycle = 2)
        }

        // This is the same render pack the large field uses, so both fields get the same asset.
        getAsset()?.setFromPack(BoxEntity.RENDER)
    }

    companion object {
        const val ID = "line_asteroid_field"

        val BEHAVIOURS: List<Behaviour> = listOf()
        val PROCESSORS: List<Processor> = listOf(SpawnerProcessor)
    }
}
