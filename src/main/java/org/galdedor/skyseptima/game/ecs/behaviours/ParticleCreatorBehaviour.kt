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
        val particle = getParticle(context)!!
        val spawnDef = particle.spawnerDef ?: return
        if (spawnDef.spawnBeats.isEmpty()) return

        val combo = getCombo(context)!!
        val current = combo.beat.rem(spawnDef.beatCycle)

        // Update runs every frame, so comparing with lastBeat makes each listed beat emit only
        // once.
        if (spawnDef.lastBeat != current && spawnDef.spawnBeats.contains(current)) {
            val position = getPosition(context)!!
            particle.emitter.emit(
                spawnDef.asset,
                position.x + spawnDef.offset.c_3,
                position.y + spawnDef.offset.d
            )
        }

        // This is stored even when nothing was emitted, so the next beat change is detected.
        spawnDef.lastBeat = current
    }
}
