package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.entities.boss.DodoKingEntity
import org.galdedor.skyseptima.game.resources.data.levels.Level

/**
 * Each call returns a separate DodoKingEntity, constructed from the builder passed in.
 */
object EntityDictionary62 : (Level.RootObject, ComponentResolverBuilder) -> DodoKingEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): DodoKingEntity {
        return DodoKingEntity(builder)
    }
}
