package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.entities.special.HorBarrierEntity
import org.galdedor.skyseptima.game.resources.data.levels.Level

/**
 * Each call builds a separate HorBarrierEntity from the builder it receives.
 */
object EntityDictionary67 : (Level.RootObject, ComponentResolverBuilder) -> HorBarrierEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): HorBarrierEntity {
        return HorBarrierEntity(builder)
    }
}
