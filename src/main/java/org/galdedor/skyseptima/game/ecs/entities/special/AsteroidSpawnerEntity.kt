/*
 * Configures an asteroid-field spawner entity by filling its spawner component at construction and
 * skinning it with the box render pack. The spawner draws from every rock type, defines an on-beat
 * rule and two prespawns whose offsets are computed on demand from the combo's beat duration.
 * Spawning itself is left to SpawnerProcessor, the only listed processor, and there are no
 * behaviours.
 */
package org.galdedor.skyseptima.game.ecs.entities.special

import com.badlogic.gdx.math.Vector2

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.components.SpawnerComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.BoxEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.RockEntity
import org.galdedor.skyseptima.game.ecs.processors.SpawnerProcessor
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getCombo
import org.galdedor.skyseptima.game.utils.getSpawner
import org.galdedor.skyseptima.game.utils.setFromPack

class AsteroidSpawnerEntity(
    builder: ComponentResolverBuilder
) : GameEntity(builder) {

    override val id = ID
    override val behaviours = BEHAVIOURS
    override val processor = PROCESSORS

    override val orphanedComponents = listOf(
        3,
        14
    )

    init {
        // A missing spawner component silently skips all the configuration below, leaving the
        // entity without a pool or ranges.
        getSpawner()?.apply {
            // The pool holds the id of every RockEntity.Type, so a new rock type joins the pool
            // automatically.
            spawnPool = RockEntity.Type.values().map { it.id }
            onBeatDef = SpawnerComponent.OnBeatDef(listOf(0), 10)
            // With a beatDuration of 0.5, the two prespawns land at x offsets 10 and 20; the
            // lambda's !! throws if no combo component exists when it runs.
            prespawnDef = List(2) { n ->
                SpawnerComponent.PrespawnDef(
                    // offset is evaluated lazily: the n-th prespawn lies (n + 1) * 20 beats ahead
                    genPositionOffset = {
                        Vector2(
                            this@AsteroidSpawnerEntity.getCombo()!!.beatDuration * 20 * (n + 1),
                            0F
                        )
                    }
                )
            }
            // Spawned rocks vary by up to 3 units vertically and 1 unit horizontally, one to three
            // at a time.
            yRangeMin = -3F
            yRangeMax = 3F
            xRangeMin = -1F
            xRangeMax = 1F
            countMin = 1
            countMax = 3
        }
        // The entity reuses BoxEntity's render pack rather than one of its own.
        getAsset()?.setFromPack(BoxEntity.RENDER)
    }

    companion object {
        const val ID = "asteroid_field"
        val BEHAVIOURS = listOf<Behaviour>()
        val PROCESSORS = listOf<Processor>(
            SpawnerProcessor
        )
    }
}
