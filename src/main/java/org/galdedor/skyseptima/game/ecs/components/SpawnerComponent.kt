/*
 * Holds spawn settings for an entity: a Spawner callback takes each spawn by id and position,
 * while optional hit, beat and prespawn definitions keep per-trigger state. reset rearms the hit
 * budget and prespawn flags for reuse.
 */
package org.galdedor.skyseptima.game.ecs.components

import com.badlogic.gdx.math.Vector2

import org.galdedor.skyseptima.engine.ecs.Component

class SpawnerComponent(
    var spawner: Spawner,

    var spawnPool: List<String> = emptyList(),

    var onHitDef: OnHitDef? = null,

    var onBeatDef: OnBeatDef? = null,

    var prespawnDef: List<PrespawnDef> = emptyList(),

    var countMin: Int = 1,
    var countMax: Int = countMin,

    var xRangeMin: Float = 0f,
    var xRangeMax: Float = xRangeMin,

    var yRangeMin: Float = 0f,
    var yRangeMax: Float = yRangeMin,

) : Component {

    class OnHitDef(
        var maxSpawns: Int = 1,
        var spawnsRemaining: Int = maxSpawns,
    )

    class OnBeatDef(
        val spawnBeats: List<Int>,
        val beatCycle: Int,
        var lastBeat: Int = 0,
    )

    class PrespawnDef(
        var isSpawned: Boolean = false,
        val genPositionOffset: () -> Vector2 = { Vector2() },
    )

    interface Spawner {
        fun spawn(id: String, x: Float, y: Float)
    }

    override fun reset() {
        onHitDef?.spawnsRemaining = onHitDef?.maxSpawns ?: 0
        prespawnDef.forEach { it.isSpawned = false }
    }

    override val id = 16
}
