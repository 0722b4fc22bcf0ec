/*
 * Spawns entities around this entity's position at three moments: prespawns once during init, a
 * batch on each hit while the hit limit allows, and a batch on chosen beats of a repeating beat
 * cycle. Every path goes through spawnWithin, which picks a random count of random pool entries
 * and places each at a random offset.
 */
package org.galdedor.skyseptima.game.ecs.processors

import com.badlogic.gdx.math.Vector2
import kotlin.random.Random
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseProcessor
import org.galdedor.skyseptima.engine.utils.nextFloat
import org.galdedor.skyseptima.game.ecs.HitOrder
import org.galdedor.skyseptima.game.ecs.components.PositionComponent
import org.galdedor.skyseptima.game.ecs.components.SpawnerComponent
import org.galdedor.skyseptima.game.utils.getCombo
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getSpawner

object SpawnerProcessor : BaseProcessor() {

    override val id: Int = 27

    override val usingComponents: Set<Int> = setOf(16, 1, 14)

    override fun init(context: Context) {
        val spawn = context.getSpawner()!!

        spawn.prespawnDef.forEach { prespawn ->
            if (!prespawn.isSpawned) {
                prespawn.isSpawned = true
                val pos = context.getPosition()!!
                spawnWithin(spawn, pos, prespawn.genPositionOffset())
            }
        }
    }

    override fun listenOrder(order: Order, context: Context) {
        if (order is HitOrder) {
            val spawn = context.getSpawner()!!
            spawn.onHitDef?.also { onHitDef ->
                if (onHitDef.maxSpawns <= 0 || onHitDef.spawnsRemaining > 0) {
                    val pos = context.getPosition()!!
                    spawnWithin(spawn, pos)
                    onHitDef.spawnsRemaining -= 1
                }
            }
        }
    }

    override fun update(delta: Float, context: Context) {
        val spawner = context.getSpawner()!!

        spawner.onBeatDef?.also { onBeatDef ->
            val combo = context.getCombo()!!
            // With a beatCycle of 4, beat 9 maps to 1, and a batch spawns if 1 is listed in
            // spawnBeats.
            val movedCyclingBeat = combo.beat % onBeatDef.beatCycle
            // Comparing with lastBeat makes a beat spawn only once, although update runs every
            // frame while combo.beat stays unchanged.
            if (onBeatDef.lastBeat != movedCyclingBeat && movedCyclingBeat in onBeatDef.spawnBeats) {
                val pos = context.getPosition()!!
                spawnWithin(spawner, pos)
            }
            onBeatDef.lastBeat = movedCyclingBeat
        }
    }

    private fun spawnWithin(spawner: SpawnerComponent, pos: PositionComponent, offset: Vector2? = null) {
        // The upper bound of nextInt is exclusive, so adding 1 makes countMax reachable: a minimum
        // of 1 and a maximum of 3 give 1, 2 or 3 spawns.
        repeat(Random.nextInt(spawner.countMin, spawner.countMax + 1)) {
            spawner.spawner.spawn(
                spawner.spawnPool.random(),
                pos.x + Random.nextFloat(spawner.xRangeMin, spawner.xRangeMax) + (offset?.x ?: 0f),
                pos.y + Random.nextFloat(spawner.yRangeMin, spawner.yRangeMax) + (offset?.y ?: 0f),
            )
        }
    }
}
