/*
 * Defines the thunderbolt enemy, set up in its init block the same way as the sun. It gets a bad
 * team, a rectangle fixture, a render pack, a death-variable time and straight movement. Unlike
 * the sun it is not marked invincible, and its behaviour list adds DeathVariableBehaviour.
 */
package org.galdedor.skyseptima.game.ecs.entities.enemy

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.DeathVariableBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.MovementBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.MortalityProcessor
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getDeathVariable
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.setFromPack

class ThunderboltEntity(builder: ComponentResolverBuilder) : GameEntity(builder) {
  override val id: String = ID

  override val behaviours: List<Behaviour> = BEHAVIOURS

  override val processor: List<Processor> = PROCESSORS

  // component ids
  override val orphanedComponents: List<Int> = listOf(3)

  init {
    getStatus()?.apply {
      team = StatusComponent.Team.BAD
    }

    getPhysic()?.apply {
      fixtures = SHAPE
    }

    getAsset()?.apply {
      setFromPack(RENDER)
    }

    // The 0.7 time is stored on the death-variable component, which pairs with
    // DeathVariableBehaviour in BEHAVIOURS. Like the other blocks, nothing is set if the builder
    // did not resolve that component.
    getDeathVariable()?.apply {
      time = 0.7f
    }

    // Straight movement over 2 beats at speed 6, starting from a zero direction vector. pow3In is
    // the libGDX cubic ease-in curve, so progress starts slowly and speeds up toward the end of
    // the move.
    getMovement()?.apply {
      type = MovementComponent.Type.STRAIGHT
      beatsToMove = 2
      speed = 6f

      direction = Vector2.Zero
      interpolation = Interpolation.pow3In
    }
  }

  companion object {
    const val ID = "thunderbolt"

    /**
     * The hitbox is 1.6 by 2.8, which is 0.2 narrower than the 1.8 by 2.8 drawn size in RENDER.
     */
    val SHAPE: List<Rectangle> = listOf(Rectangle(0f, 0f,1.6f, 2.8f))

    val RENDER = RenderPack(
      AssetVariance(TextureAsset.THUNDERBOLT),
      width = 1.8f, height = 2.8f
    )

    val BEHAVIOURS: List<Behaviour> = listOf(
      PhysicBehaviour,
      MovementBehaviour,
      DeathVariableBehaviour,
    )

    val PROCESSORS: List<Processor> = listOf(
      MortalityProcessor,
    )
  }
}
