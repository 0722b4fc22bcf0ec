/*
 * Attaches an emitter callback to an entity, plus an optional spawner definition that gives beats
 * within a repeating cycle, an asset, an offset and the last beat handled.
 */
package org.galdedor.skyseptima.game.ecs.components

import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.game.resources.assets.ParticleAsset

class ParticleComponent(val emitter: Emitter, var spawnerDef: SpawnerDef? =  null) : Component {
    override val id: Int = 19

    override fun reset() {
    }

    interface Emitter {
        fun emit(particle: ParticleAsset, x: Float, y: Float)
    }

    class SpawnerDef(beats: List<Int>, val beatCycle: Int, val asset: ParticleAsset, val offset: Vector2 = Vector2(),
                     var lastBeat: Int = 0
    )
    {
        /**
         * Sorted once at construction, so input order does not matter: [4, 1, 2] becomes [1, 2,
         * 4].
         */
        val spawnBeats: List<Int> = beats.sorted()
    }
}
