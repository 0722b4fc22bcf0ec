/*
 * Defines seven rock obstacle variants, each pairing one or two rectangle fixtures with a texture
 * variance, and adds movement and death-variable behaviours to the base physics one. Construction
 * sets up straight linear movement along positive x with beatsToMove 1 and gives the
 * death-variable component an x border of 15. reset is overridden so that each reset, including
 * the one run during construction, gives the physics body a new random spin.
 */
package org.galdedor.skyseptima.game.ecs.entities.obstacle

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.engine.utils.nextFloat
import org.galdedor.skyseptima.game.ecs.behaviours.DeathVariableBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.MovementBehaviour
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getDeathVariable
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.getPhysic
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import kotlin.random.Random

class RockEntity(
    type: Type,
    builder: ComponentResolverBuilder,
) : ObstacleEntityBase(type.shapes, type.renderPack, builder, BEHAVIOURS) {
  companion object {
    const val ID1 = "rock_1"
    const val ID2 = "rock_2"
    const val ID3 = "rock_3"
    const val ID4 = "rock_4"
    const val ID5 = "rock_5"
    const val ID6 = "rock_6"
    const val ID7 = "rock_7"
    val BEHAVIOURS = listOf<Behaviour>(MovementBehaviour, DeathVariableBehaviour)

    // fixtures
    val SHAPES1 = listOf(Rectangle(-0.4f, -0.3f, 0.8f, 0.6f), Rectangle(0.2f, 0.2f, 1.2f, 0.5f))
    val SHAPES2 = listOf(Rectangle(0f, 0f, 1.3f, 0.8f))
    val SHAPES3 = listOf(Rectangle(0f, -0.1f, 2.5f, 0.4f), Rectangle(-0.4f, 0f, 1.1f, 1.1f))
    val SHAPES4 = listOf(Rectangle(0f, 0f, 1f, 1f))
    val SHAPES5 = listOf(Rectangle(0f, 0f, 1.3f, 0.9f))
    val SHAPES6 = listOf(Rectangle(0f, 0f, 1.2f, 0.8f), Rectangle(0f, 0f, 0.7f, 1.4f))
    val SHAPES7 = listOf(Rectangle(0f, 0f, 1.5f, 0.6f))

    // assets
    val RENDER1 = RenderPack(AssetVariance(TextureAsset.ROCK, 1), 1.8f, 1.3f)
    val RENDER2 = RenderPack(AssetVariance(TextureAsset.ROCK, 2), 1.6f, 1.3f)
    val RENDER3 = RenderPack(AssetVariance(TextureAsset.ROCK, 3), 2.7f, 1.5f)
    val RENDER4 = RenderPack(AssetVariance(TextureAsset.ROCK, 4), 1.8f, 1.7f)
    val RENDER5 = RenderPack(AssetVariance(TextureAsset.ROCK, 5), 1.7f, 1.4f)
    val RENDER6 = RenderPack(AssetVariance(TextureAsset.ROCK, 6), 1.8f, 2.1f)
    val RENDER7 = RenderPack(AssetVariance(TextureAsset.ROCK, 7), 2f, 1.2f)
  }

  /**
   * Unlike platforms, each type has its own fixture list, render pack and id.
   */
  enum class Type(val id: String, val shapes: List<Shape>, val renderPack: RenderPack) {
    T1(ID1, SHAPES1, RENDER1),
    T2(ID2, SHAPES2, RENDER2),
    T3(ID3, SHAPES3, RENDER3),
    T4(ID4, SHAPES4, RENDER4),
    T5(ID5, SHAPES5, RENDER5),
    T6(ID6, SHAPES6, RENDER6),
    T7(ID7, SHAPES7, RENDER7),
  }

  override val id = type.id

  init {
    // Called here so the first spin is set at construction and not only on later resets. The base
    // init has already installed the fixtures by this point.
    reset()
    this.getMovement()?.also {
      it.type = MovementComponent.Type.STRAIGHT
      it.interpolation = Interpolation.linear
      // Unit vector along positive x, used with the straight movement type and linear
      // interpolation set just above.
      it.direction = Vector2(1f, 0f)
      it.beatsToMove = 1
    }
    this.getDeathVariable()?.also {
      // Only xBorder is set. Other fields of the death-variable component keep whatever values
      // they already hold.
      it.xBorder = 15f
    }
  }

  /**
   * super.reset runs first, so the new spin is applied after anything the base reset sets on the
   * body. angularVelocity is drawn between 2 and 5 by the engine's nextFloat helper, for example
   * 3.4. If no physics component resolves, the spin is left unchanged.
   */
  override fun reset() {
    super.reset()
    this.getPhysic()?.also {
      it.body.angularVelocity = Random.nextFloat(2f, 5f)
    }
  }
}
