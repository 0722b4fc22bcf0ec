package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.entities.boss.SunKingEntity
import org.galdedor.skyseptima.game.resources.data.levels.Level

/**
 * Returns a fresh SunKingEntity per call, constructed from the given builder.
 */
object EntityDictionary63 : (Level.RootObject, ComponentResolverBuilder) -> SunKingEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): SunKingEntity {
        return SunKingEntity(builder)
    }
}
