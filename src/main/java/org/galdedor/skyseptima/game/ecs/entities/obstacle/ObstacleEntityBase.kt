/*
 * Shared base for obstacle entities: each subclass passes in its collision shapes and render pack,
 * and construction copies them onto the physics and asset components. Subclasses may add
 * behaviours and processors, which are merged here with the base defaults.
 */
package org.galdedor.skyseptima.game.ecs.entities.obstacle

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.setFromPack

abstract class ObstacleEntityBase(
    fixtures: List<Shape>,
    renderPack: RenderPack,
    builder: ComponentResolverBuilder,
    behaviours: List<Behaviour> = emptyList(),
    processors: List<Processor> = emptyList()
) : GameEntity(builder) {
  companion object {
    val BEHAVIORS = listOf<Behaviour>(PhysicBehaviour)
    val PROCESSORS = emptyList<Processor>()
  }

  /**
   * Defaults come first, and toSet drops repeats while keeping first-seen order, so RockEntity's
   * [Movement, DeathVariable] becomes [Physic, Movement, DeathVariable].
   */
  override val behaviours = (BEHAVIORS + behaviours).toSet().toList()
  override val processor = (PROCESSORS + processors).toSet().toList()
  override val orphanedComponents = listOf(1, 9, 3)

  init {
    // Fixture InitFrom
    this.getPhysic()?.fixtures = fixtures
    // Asset InitFrom
    this.getAsset()?.setFromPack(renderPack)
  }
}
