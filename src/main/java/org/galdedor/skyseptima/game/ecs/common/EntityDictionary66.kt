package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.entities.special.LineAsteroidFieldEntity
import org.galdedor.skyseptima.game.resources.data.levels.Level

/**
 * Creates one new LineAsteroidFieldEntity per call, passing the builder straight to its
 * constructor.
 */
object EntityDictionary66 : (Level.RootObject, ComponentResolverBuilder) -> LineAsteroidFieldEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): LineAsteroidFieldEntity {
        return LineAsteroidFieldEntity(builder)
    }
}
