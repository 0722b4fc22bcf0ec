package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.entities.enemy.GooseEntity
import org.galdedor.skyseptima.game.resources.data.levels.Level

object EntityDictionary8 : (Level.RootObject, ComponentResolverBuilder) -> GooseEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): GooseEntity {
        // Mirror of EntityDictionary7: the same GooseEntity, but constructed with Side.RIGHT.
        return GooseEntity(GooseEntity.Side.RIGHT, builder)
    }
}
