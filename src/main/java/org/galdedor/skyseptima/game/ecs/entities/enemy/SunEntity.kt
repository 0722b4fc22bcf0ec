/*
 * Defines the sun enemy. The constructor passes the builder to GameEntity. The init block then
 * configures whichever status, physic, movement and asset components the builder resolved. It uses
 * the shapes, render pack, behaviour list and processor list from the companion object, which
 * every sun instance shares.
 */
package org.galdedor.skyseptima.game.ecs.entities.enemy

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.MovementBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.common.Circle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.MortalityProcessor
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.setFromPack

class SunEntity(builder: ComponentResolverBuilder) : GameEntity(builder) {
  override val id: String = ID

  override val behaviours: List<Behaviour> = BEHAVIOURS

  override val processor: List<Processor> = PROCESSORS

  // component ids
  override val orphanedComponents: List<Int> = listOf(
    3,
  )

  init {
    // Each ?.apply block is skipped when its component is absent, so an entity built without that
    // component keeps the component's defaults instead of failing here.
    getStatus()?.apply {
      team = StatusComponent.Team.BAD
      isInvincible = true
    }

    getPhysic()?.apply {
      fixtures = SHAPES
    }

    // Vertical hover with modulateByX enabled, over 16 beats, which is twice the whale's 8 and
    // eight times the thunderbolt's 2.
    getMovement()?.apply {
      type = MovementComponent.Type.VER_HOVER
      modulateByX = true
      beatsToMove = 16
    }

    getAsset()?.apply {
      setFromPack(RENDER)
    }
  }

  companion object {
    const val ID = "sun"

    /**
     * A single circle fixture built from (-1.2, 0, 5.5), while RENDER draws the sun at 9.6 by 12.
     */
    val SHAPES: List<Circle> = listOf(
      Circle(-1.2f, 0f, 5.5f)
    )

    val RENDER = RenderPack(
      AssetVariance(TextureAsset.SUN),
      9.6f, 12f,
    )

    val BEHAVIOURS: List<Behaviour> = listOf(
      PhysicBehaviour,
      MovementBehaviour,
    )

    val PROCESSORS: List<Processor> = listOf(
      MortalityProcessor,
    )
  }
}
