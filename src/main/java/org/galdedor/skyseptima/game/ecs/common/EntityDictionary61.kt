package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.entities.boss.CatKingEntity
import org.galdedor.skyseptima.game.resources.data.levels.Level

/**
 * Builds a new CatKingEntity on every call; no instance is cached or shared between calls.
 */
object EntityDictionary61 : (Level.RootObject, ComponentResolverBuilder) -> CatKingEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): CatKingEntity {
        return CatKingEntity(builder)
    }
}
