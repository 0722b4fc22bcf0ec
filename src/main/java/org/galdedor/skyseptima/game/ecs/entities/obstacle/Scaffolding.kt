/*
 * Declares the scaffolding obstacle as fixed data: four collision shapes, a scaffolding texture
 * drawn at 7.75 by 6, and its id. All of these are handed to ObstacleEntityBase and shared by
 * every instance.
 */
package org.galdedor.skyseptima.game.ecs.entities.obstacle

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.common.Triangle
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class Scaffolding(builder: ComponentResolverBuilder) : ObstacleEntityBase(SHAPES, RENDER, builder) {
  override val id = ID

  companion object {
    /**
     * Each triangle shares the y and height of the rectangle before it, which pairs them at y 1.8
     * and at y -1.8.
     */
    val SHAPES: List<Shape> = listOf(
      Rectangle(-.9f, 1.8f, 4.6f, 1.2f),
      Triangle(2.5f, 1.8f, 2.2f, 1.2f, Triangle.PointTo.DOWNLEFT),
      Rectangle(-.9f, -1.8f, 4.6f, .7f),
      Triangle(2.3f, -1.8f, 1.8f, .7f, Triangle.PointTo.DOWNLEFT)
    )

    val RENDER = RenderPack(asset = AssetVariance(TextureAsset.SCAFFOLDING), 7.75f, 6f)

    const val ID = "scaffolding"
  }
}
