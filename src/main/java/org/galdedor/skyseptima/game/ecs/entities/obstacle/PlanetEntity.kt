/*
 * Defines two planet obstacle variants chosen by the Type enum, each pairing one circular fixture
 * with a texture variance, and adds movement on top of the base physics behaviour. Once the base
 * constructor has installed fixtures and render data, the init block sets the movement component
 * to a vertical hover.
 */
package org.galdedor.skyseptima.game.ecs.entities.obstacle

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.MovementBehaviour
import org.galdedor.skyseptima.game.ecs.common.Circle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getMovement

class PlanetEntity(
    type: Type,
    builder: ComponentResolverBuilder,
) : ObstacleEntityBase(type.shapes, type.renderPack, builder, BEHAVIOURS) {
  companion object {
    const val ID1 = "planet_1"
    const val ID2 = "planet_2"
    val BEHAVIOURS = listOf(MovementBehaviour)

    // fixtures
    val SHAPES1 = listOf(Circle(-1.2f, 0f, 5.5f))
    /**
     * Differs from SHAPES1 only in the sign of its first argument, matching the second texture
     * variance.
     */
    val SHAPES2 = listOf(Circle(1.2f, 0f, 5.5f))

    // assets
    val RENDER1 = RenderPack(AssetVariance(TextureAsset.PLANET, 1), 9.6f, 12f)
    val RENDER2 = RenderPack(AssetVariance(TextureAsset.PLANET, 2), 9.6f, 12f)
  }

  enum class Type(val id: String, val shapes: List<Shape>, val renderPack: RenderPack) {
    T1(ID1, SHAPES1, RENDER1),
    T2(ID2, SHAPES2, RENDER2)
  }

  override val id = type.id

  init {
    // Runs after the base init, so fixtures and render data are already set. If no movement
    // component resolves, these settings are skipped.
    this.getMovement()?.also {
      it.type = MovementComponent.Type.VER_HOVER
      it.modulateByX = true
      it.beatsToMove = 16
    }
  }
}
