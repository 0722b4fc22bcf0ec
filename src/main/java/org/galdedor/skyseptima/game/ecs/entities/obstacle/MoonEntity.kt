/*
 * Defines two moon obstacle variants as enum entries. Each pairs an id, a shape list made of one
 * rectangle plus several oriented triangles, and a render pack. The chosen Type's shapes and
 * render pack go to ObstacleEntityBase.
 */
package org.galdedor.skyseptima.game.ecs.entities.obstacle

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.common.Triangle
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

/**
 * Unlike CloudEntity, this class passes no behaviour list to the base constructor and has no init
 * block, so no movement is configured here.
 */
class MoonEntity(
    type: Type,
    builder: ComponentResolverBuilder
) : ObstacleEntityBase(type.shapes, type.renderPack, builder) {
    companion object {
        const val ID1 = "moon_1"
        const val ID2 = "moon_2"
        /**
         * Sizes are written as products: .75f * 2 gives 1.5f and 1.5f * 2 gives 3f. The four
         * triangles come in pairs with y values of ±2.1f and ±2.4f, and each pair's PointTo
         * directions are mirrored vertically.
         */
        val SHAPES1 = listOf(
            Rectangle(0.75f, 0f, .75f * 2, 1.5f * 2),
            Triangle(0.75f, 2.1f, 1.2f, 1.2f, Triangle.PointTo.DOWNLEFT),
            Triangle(-0.8f, 2.4f, 1.8f, 1.5f, Triangle.PointTo.UPRIGHT),
            Triangle(0.75f, -2.1f, 1.2f, 1.2f, Triangle.PointTo.UPLEFT),
            Triangle(-0.8f, -2.4f, 1.8f, 1.5f, Triangle.PointTo.DOWNRIGHT)
        )
        val SHAPES2 = listOf(
            Rectangle(0f, -1.5f, 1.35f * 2, 1.5f),
            Triangle(-2.1f, 1.25f, 1.2f, 2.5f, Triangle.PointTo.DOWNRIGHT),
            Triangle(-2.1f, -1.2f, 1.2f, 2f, Triangle.PointTo.UPRIGHT),
            Triangle(2f, -1.2f, 1f, 1.2f, Triangle.PointTo.UPLEFT)
        )
        val RENDER1 = RenderPack(AssetVariance(TextureAsset.MOON, 1), 3.9f, 6.75f)
        val RENDER2 = RenderPack(AssetVariance(TextureAsset.MOON, 2), 5.7f, 5.25f)
    }

    enum class Type (
        val id: String,
        val shapes: List<Shape>,
        val renderPack: RenderPack
    ) {
        T1(ID1, SHAPES1, RENDER1),
        T2(ID2, SHAPES2, RENDER2)
    }

    override val id = type.id
}
