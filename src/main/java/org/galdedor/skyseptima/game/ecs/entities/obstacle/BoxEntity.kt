/*
 * The simplest obstacle: a single 2 by 2 rectangle and the box texture with no variance index, at
 * render sizes 2 and 2. Both go straight to ObstacleEntityBase, and the class overrides only id.
 */
package org.galdedor.skyseptima.game.ecs.entities.obstacle

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class BoxEntity(builder: ComponentResolverBuilder) : ObstacleEntityBase(SHAPES, RENDER, builder) {
    companion object{
        const val ID = "box"

        val SHAPES = listOf(
            Rectangle(0f, 0f, 2f, 2f)
        )

        val RENDER = RenderPack(
            AssetVariance(TextureAsset.BOX),
            2f, 2f
        )
    }

    override val id: String = ID
}
