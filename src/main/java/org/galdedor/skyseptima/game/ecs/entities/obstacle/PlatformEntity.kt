/*
 * Defines four platform obstacle variants as a Type enum that pairs a compound fixture list with a
 * texture variance, and passes the chosen type's data straight to the base constructor. Platforms
 * add no behaviours, so they get only the base physics behaviour.
 */
package org.galdedor.skyseptima.game.ecs.entities.obstacle

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.common.Triangle
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class PlatformEntity(
    type: Type,
    builder: ComponentResolverBuilder,
) : ObstacleEntityBase(type.shapes, type.renderPack, builder) {
  companion object {
    const val ID1 = "platform_1"
    const val ID2 = "platform_2"
    const val ID3 = "platform_3"
    const val ID4 = "platform_4"

    // fixtures
    val SHAPES1 = listOf(
        Triangle(-2.1f, 0.8f, 1.8f, 0.9f, Triangle.PointTo.UPRIGHT),
        Rectangle(0.8f, 0.8f, 4f, 0.9f)
    )
    /**
     * Rectangle plus a triangle whose PointTo is the opposite of the one in SHAPES1.
     */
    val SHAPES2 = listOf(
        Rectangle(-0.8f, -0.3f, 4.7f, 0.9f),
        Triangle(2.4f, -0.3f, 1.6f, 0.9f, Triangle.PointTo.DOWNLEFT)
    )

    // assets
    val RENDER1 = RenderPack(AssetVariance(TextureAsset.PLATFORM, 1), 6f, 5f)
    val RENDER2 = RenderPack(AssetVariance(TextureAsset.PLATFORM, 2), 6f, 5f)
    val RENDER3 = RenderPack(AssetVariance(TextureAsset.PLATFORM, 3), 7.3f, 7f)
    val RENDER4 = RenderPack(AssetVariance(TextureAsset.PLATFORM, 4), 7.3f, 7f)
  }

  /**
   * Types share fixtures in pairs: T1 and T2 use SHAPES1, and T3 and T4 use SHAPES2. Only the
   * texture variance and render size differ within a pair.
   */
  enum class Type(val id: String, val shapes: List<Shape>, val renderPack: RenderPack) {
    T1(ID1, SHAPES1, RENDER1),
    T2(ID2, SHAPES1, RENDER2),
    T3(ID3, SHAPES2, RENDER3),
    T4(ID4, SHAPES2, RENDER4),
  }

  override val id = type.id
}
