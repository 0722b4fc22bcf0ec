package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.entities.enemy.CraneEntity
import org.galdedor.skyseptima.game.resources.data.levels.Level

object EntityDictionary9 : (Level.RootObject, ComponentResolverBuilder) -> CraneEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): CraneEntity {
        // Side is always LEFT here, whatever the level object holds.
        return CraneEntity(CraneEntity.Side.LEFT, builder)
    }
}
