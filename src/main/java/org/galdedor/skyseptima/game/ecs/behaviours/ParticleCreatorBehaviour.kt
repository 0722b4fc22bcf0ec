/*
 * Emits a particle asset at the entity's position plus an offset on selected beats of a repeating
 * beat cycle. Because update runs every frame, the spawner's lastBeat makes each listed beat fire
 * once rather than on every frame that falls within it.
 */
package org.galdedor.skyseptima.game.ecs.behaviours

import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseBehaviour
import org.galdedor.skyseptima.game.utils.getCombo
import org.galdedor.skyseptima.game.utils.getParticle
import org.galdedor.skyseptima.game.utils.getPosition

object ParticleCreatorBehaviour : BaseBehaviour() {
    override var id: Int = 8

    override val usingComponents: Set<Int> = setOf(19, 1, 14)

    override fun update(delta: Float, context: Context) {
        val particle = context.getParticle()!!
        val spawnDef = particle.spawnerDef ?: return
        if (spawnDef.spawnBeats.isEmpty()) return

        val combo = context.getCombo()!!
        // This is the beat's position within the cycle. For example, with beatCycle 4, beat 6
        // gives 2.
        val current = combo.beat.rem(spawnDef.beatCycle)

        if (spawnDef.lastBeat != current && spawnDef.spawnBeats.contains(current)) {
            val position = context.getPosition()!!
            particle.emitter.emit(
                spawnDef.asset,
                position.x + spawnDef.offset.x,
                position.y + spawnDef.offset.y
            )
        }

        // This runs whether or not something was emitted, so the next frame on the same beat
        // compares equal and is skipped.
        spawnDef.lastBeat = current
    }
}
