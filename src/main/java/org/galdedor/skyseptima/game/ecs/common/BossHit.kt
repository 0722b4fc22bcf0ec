package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.game.ecs.components.AnimationComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.utils.getAnimation
import org.galdedor.skyseptima.game.utils.getStatus

/**
 * A boss phase that can be hit shows the hit: a hit from a team the boss fights squeezes it once,
 * as PlayerProcessor squeezes the player. MortalityProcessor has already counted the hit, so a boss
 * it killed keeps its death spin.
 */
fun Context.bossHit(with: GameEntity) {
    val status = getStatus() ?: return
    if (status.state == StatusComponent.State.DEAD || with.getStatus()?.team?.consumeOrKill(status.team) != true) return

    getAnimation()?.apply {
        animationType = AnimationComponent.Type.SQUEEZE
        cycleTime = 0.6f
        isInfinite = false
        timeAccumulator = 0f
    }
}
