/*
 * Defines a single fixed obstacle with one circular fixture and one texture, handed to the base
 * constructor through companion constants.
 */
package org.galdedor.skyseptima.game.ecs.entities.obstacle

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.Circle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class PawStatueEntity(
    builder: ComponentResolverBuilder,
) : ObstacleEntityBase(SHAPES, RENDER, builder) {
  companion object {
    /**
     * Also returned as the entity id, so every instance of this class shares it.
     */
    const val ID = "paw_statue"

    // fixtures
    val SHAPES = listOf(Circle(0f, 0f, 0.7f))

    // assets
    val RENDER = RenderPack(AssetVariance(TextureAsset.PAW_STATUE), 2f, 2.4f)
  }

  override val id = ID
}
