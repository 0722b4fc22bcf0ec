package org.galdedor.skyseptima.game.states.game

import org.galdedor.skyseptima.engine.tools.ObjectPool
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.states.game.levels.RootObjectProxy
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getTransform

/**
 * Takes entities of a level's root objects from the pool and sets them up the way EditorState
 * saved them: position, mirror and movement path. A reused entity is reset first.
 */
class GameEntityGenerator(private val pool: GameEntityPool) {

    suspend fun generateNewEntities(list: List<RootObjectProxy>): List<GameEntity> =
        list.map { generateNewEntity(it) }

    suspend fun generateNewEntity(proxy: RootObjectProxy): GameEntity {
        // Only an entity of the same type may be reused.
        val (entity, status) = pool.getWithStatus(proxy) { it.id == proxy.obj.type }
        return entity!!.apply {
            if (status == ObjectPool.Status.REUSED) reset()
            val obj = proxy.obj
            val y = obj.y + proxy.yOffset
            getPosition()?.setPosition(obj.x, y)
            getPhysic()?.body?.apply {
                setPosition(obj.x, y)
                isMirror = obj.mirror
            }
            getTransform()?.reflect = if (obj.mirror) -1 else 1
            // Path points are offsets from the start, so the level's yOffset does not move them.
            getMovement()?.path = obj.path
        }
    }
}
