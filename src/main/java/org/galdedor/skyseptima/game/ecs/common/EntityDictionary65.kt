package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.entities.special.LargeAsteroidFieldEntity
import org.galdedor.skyseptima.game.resources.data.levels.Level

/**
 * Creates one new LargeAsteroidFieldEntity per call, passing the builder straight to its
 * constructor.
 */
object EntityDictionary65 : (Level.RootObject, ComponentResolverBuilder) -> LargeAsteroidFieldEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): LargeAsteroidFieldEntity {
        return LargeAsteroidFieldEntity(builder)
    }
}
