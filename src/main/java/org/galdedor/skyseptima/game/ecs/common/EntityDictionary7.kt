package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.entities.enemy.GooseEntity
import org.galdedor.skyseptima.game.resources.data.levels.Level

object EntityDictionary7 : (Level.RootObject, ComponentResolverBuilder) -> GooseEntity {
    override fun invoke(
        rootObject: Level.RootObject,
        builder: ComponentResolverBuilder
    ): GooseEntity {
        // Side is fixed to LEFT; EntityDictionary8 is the same factory with Side.RIGHT instead.
        return GooseEntity(GooseEntity.Side.LEFT, builder)
    }
}
