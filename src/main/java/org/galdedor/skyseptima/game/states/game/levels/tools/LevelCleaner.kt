/*
 * Removes pooled entities and background drawables that fall below a height line or die, and takes
 * those entities out of the engine. clean does this culling and can be switched off with
 * isEnabled. clear empties both pools, and forceKill marks matching entities DEAD before removing
 * them in one batch.
 */
package org.galdedor.skyseptima.game.states.game.levels.tools

import org.galdedor.skyseptima.game.ecs.GameEngine
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.states.game.BackgroundManager
import org.galdedor.skyseptima.game.states.game.GameEntityPool
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getStatus

class LevelCleaner(
    private val engine: GameEngine,
    private val entitiesPool: GameEntityPool,
    private val backgroundPool: BackgroundManager
) {
    var isEnabled = true

    suspend fun clean(minimumHeight: Float) {
        if (!isEnabled) return
        entitiesPool.free { entity ->
            val position = entity.getPosition()
            // Entities without a position return true and never reach the engine. For low or DEAD
            // entities, the lambda returns whatever engine.tryRemoveEntity reports.
            if ((position?.y ?: return@free true) < minimumHeight || entity.getStatus()?.state == StatusComponent.State.DEAD) {
                engine.tryRemoveEntity(entity)
            } else false
        }
        // A drawable goes only once its whole height is below the line. With minimumHeight 10 and
        // height 4, y must be under 6.
        backgroundPool.remove { drawable ->
            drawable.y < minimumHeight - drawable.height
        }
    }

    suspend fun clear() {
        entitiesPool.free()
        backgroundPool.clear()
    }

    /**
     * Matching entities are flagged DEAD and their physics bodies deactivated during the pool
     * pass. They are then removed from the engine together, using the list that free returns.
     */
    suspend fun forceKill(predicate: (GameEntity) -> Boolean){
        val entities = entitiesPool.free { entity ->
            if(predicate(entity)){
                val status = entity.getStatus()
                status?.state = StatusComponent.State.DEAD
                val physic = entity.getPhysic()
                physic?.body?.isActive = false
                true
            } else false
        }
        engine.removeEntities(entities)
    }
}
