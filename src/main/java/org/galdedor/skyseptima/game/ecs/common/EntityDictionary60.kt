package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.entities.PlanetT2
import org.galdedor.skyseptima.game.ecs.entities.obstacle.PlanetEntity
import org.galdedor.skyseptima.game.resources.data.levels.Level

/**
 * Declared result is PlanetEntity, so callers see the PlanetT2 built here only through that type.
 */
object EntityDictionary60 : (Level.RootObject, ComponentResolverBuilder) -> PlanetEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): PlanetEntity {
        return PlanetT2(builder)
    }
}
