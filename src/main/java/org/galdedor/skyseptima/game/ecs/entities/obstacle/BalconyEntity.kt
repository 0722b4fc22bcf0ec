/*
 * Defines two balcony obstacle variants through the Type enum, which bundles each variant's id,
 * collision shapes and render pack. The constructor forwards the chosen type's shapes and pack to
 * ObstacleEntityBase and takes id from the type. Variant 1 is a single rectangle, and variant 2 is
 * a rectangle plus a triangle.
 */
package org.galdedor.skyseptima.game.ecs.entities.obstacle

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.common.Triangle
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class BalconyEntity(type: Type, builder: ComponentResolverBuilder)
    : ObstacleEntityBase(type.shapes, type.renderPack, builder)
{
    companion object{
        const val ID1 = "balcony_1"
        val SHAPES1 = listOf(
            Rectangle(0f, -0.2f, 2.6f, 3.7f)
        )
        val RENDER1 = RenderPack(
            AssetVariance(TextureAsset.BALCONY, 1),
            3.5f, 4.6f
        )

        const val ID2 = "balcony_2"
        /**
         * The list is typed explicitly as List<Shape> because it mixes a Rectangle and a Triangle,
         * which matches the enum parameter type.
         */
        val SHAPES2: List<Shape> = listOf(
            Rectangle(0f, 0f, 2.2f, 3f),
            Triangle(0f, 1.7f, 2.2f, 0.4f)
        )
        val RENDER2 = RenderPack(
            AssetVariance(TextureAsset.BALCONY, 2),
            3.2f, 4.3f
        )
    }

    /**
     * The entries refer to the companion lists, so every balcony of one type shares the same shape
     * and pack objects.
     */
    enum class Type(val id: String, val shapes: List<Shape>, val renderPack: RenderPack){
        T1(ID1, SHAPES1, RENDER1),
        T2(ID2, SHAPES2, RENDER2),
    }

    override val id: String = type.id
}
