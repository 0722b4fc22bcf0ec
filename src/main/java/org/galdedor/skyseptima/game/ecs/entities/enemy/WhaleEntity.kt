/*
 * Defines the whale enemy in a left or right variant. Side sets both the entity id and the sign of
 * the horizontal direction. The init block gives the whale 2 hp and builds a two-entry render form
 * whose second entry depends on the movement's current beat. It then sets straight movement and
 * copies only the render size. The movement component is looked up by id through a lazy property,
 * because both the form condition and the movement setup read it.
 */
package org.galdedor.skyseptima.game.ecs.entities.enemy

import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.AnimationBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.DeathAnimationBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.MovementBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.RenderFormBehaviour
import org.galdedor.skyseptima.game.ecs.common.Circle
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.common.Triangle
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.MortalityProcessor
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getForm
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.setFrom

class WhaleEntity(
  side: Side,
  builder: ComponentResolverBuilder,
) : GameEntity(builder) {
  /**
   * Each side carries the id string that the entity reports as its id, so the two variants have
   * different ids.
   */
  enum class Side(val id: String) {
    LEFT(LEFT_ID), RIGHT(RIGHT_ID)
  }

  override val id = side.id

  override val behaviours = BEHAVIOURS

  override val processor = PROCESSORS

  // component ids
  override val orphanedComponents = listOf(9)

  // 15 is the id of the movement component
  val movement: MovementComponent by lazy {
    // Resolved on first access, which happens in init no later than movement.apply. The !! throws
    // a NullPointerException if no component with that id exists, so the builder must supply it.
    getComponentById<MovementComponent>(15)!!
  }

  init {
    getStatus()?.apply {
      team = StatusComponent.Team.BAD
      maxHp = 2
      hp = 2
    }

    getForm()?.apply {
      setFrom {
        add(
          0,
          AssetVariance(
            RENDER.asset.asset,
            2,
          ),
          SHAPE2,
        )

        // Entry 1 uses texture variance 1 and the six-shape SHAPE1, with a condition that is true
        // once movement.curBeat reaches 5, three short of the 8 beats set below. Entry 0 has no
        // condition and uses variance 2 with the eight-shape SHAPE2.
        add(
          1,
          AssetVariance(
            RENDER.asset.asset,
            1,
          ),
          SHAPE1,
        ) {
          movement.curBeat >= 5
        }
      }
    }

    movement.apply {
      type = MovementComponent.Type.STRAIGHT
      beatsToMove = 8
      // Left whales move toward negative x and right whales toward positive x, both with magnitude
      // 3.
      direction = when (side) {
        Side.LEFT -> Vector2(-3.0f, 0f)
        Side.RIGHT -> Vector2(3.0f, 0f)
      }
    }

    // Only width and height come from RENDER here, because each form entry already supplies its
    // texture through RENDER.asset.asset.
    getAsset()?.apply {
      width = RENDER.width
      height = RENDER.height
    }
  }

  companion object {
    const val LEFT_ID = "whale_l"
    const val RIGHT_ID = "whale_r"

    /**
     * SHAPE1 and SHAPE2 share the UPLEFT triangle at 5.9 and the three circles, and differ only in
     * their remaining shapes.
     */
    val SHAPE1: List<Shape> = listOf(
      Triangle(5.9f, 1.35f,2.0f, 2.8f, Triangle.PointTo.UPLEFT),
      Circle(3.9f, 1.35f,1.5f),
      Circle(0.0f, 0.0f,1.6f),
      Circle(1.8f, 0.3f,1.6f),
      Triangle(-3.6f, 0.0f, 4.0f, 2.8f, Triangle.PointTo.UPRIGHT),
      Triangle(-5.5f, 1.9f, 2.5f, 2.2f, Triangle.PointTo.DOWNRIGHT),
    )

    val SHAPE2: List<Shape> = listOf(
      Rectangle(2.7f, -1.4f, 1.2f, 2.0f),
      Triangle(4.2f, -1.0f, 1.6f, 2.0f, Triangle.PointTo.UPRIGHT),
      Triangle(5.9f, 1.35f,2.0f, 2.8f, Triangle.PointTo.UPLEFT),
      Circle(3.9f, 1.35f,1.5f),
      Circle(0.0f, 0.0f,1.6f),
      Circle(1.8f, 0.3f,1.6f),
      Triangle(-3.2f, -0.3f, 3.6f, 2.4f, Triangle.PointTo.UPRIGHT),
      Rectangle(-5.5f, -0.7f, 1.8f, 1.8f),
    )

    val RENDER = RenderPack(
      AssetVariance(TextureAsset.WHALE),
      width = 14f, height = 6.7f,
    )

    val BEHAVIOURS: List<Behaviour> = listOf(
      PhysicBehaviour,
      AnimationBehaviour,
      RenderFormBehaviour,
      MovementBehaviour,
      DeathAnimationBehaviour,
    )

    val PROCESSORS: List<Processor> = listOf(
      MortalityProcessor,
    )
  }
}
