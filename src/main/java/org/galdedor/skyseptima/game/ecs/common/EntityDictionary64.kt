package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.entities.special.AsteroidSpawnerEntity
import org.galdedor.skyseptima.game.resources.data.levels.Level

/**
 * Every call yields a new AsteroidSpawnerEntity; repeated calls never return the same instance.
 */
object EntityDictionary64 : (Level.RootObject, ComponentResolverBuilder) -> AsteroidSpawnerEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): AsteroidSpawnerEntity {
        return AsteroidSpawnerEntity(builder)
    }
}
