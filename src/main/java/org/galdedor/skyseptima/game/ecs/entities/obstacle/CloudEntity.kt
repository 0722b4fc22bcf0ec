/*
 * Defines seven cloud obstacle variants. Each is an enum entry that pairs an id, a list of
 * collision shapes and a render pack made of a texture variance plus two size figures. The
 * constructor passes the chosen Type's shapes and render pack, along with a movement behaviour, to
 * ObstacleEntityBase. It then adjusts the movement component so that every cloud hovers
 * horizontally.
 */
package org.galdedor.skyseptima.game.ecs.entities.obstacle

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.MovementBehaviour
import org.galdedor.skyseptima.game.ecs.common.Circle
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getMovement

class CloudEntity (
    type: Type,
    builder: ComponentResolverBuilder
) : ObstacleEntityBase(type.shapes, type.renderPack, builder, BEHAVIOURS) {
    /**
     * These values are created once, so every CloudEntity of the same Type receives the same shape
     * list and render pack objects.
     */
    companion object {
        const val ID1 = "cloud_1"
        const val ID2 = "cloud_2"
        const val ID3 = "cloud_3"
        const val ID4 = "cloud_4"
        const val ID5 = "cloud_5"
        const val ID6 = "cloud_6"
        const val ID7 = "cloud_7"
        /**
         * Every cloud type passes this list to the base constructor, while MoonEntity passes none.
         */
        val BEHAVIOURS = listOf(MovementBehaviour)
        val SHAPES1 = listOf(
            Rectangle(0f, -0.6f, 4.8f, 0.6f),
            Circle(-1.1f, 0f, 0.6f),
            Circle(.5f, 0f, .8f)
        )
        val SHAPES2 = listOf(
            Rectangle(-0.1f, -.8f, 4.5f, .8f),
            Circle(-0.8f, .3f, 1.1f),
            Circle(0.5f, 0f, .8f)
        )
        val SHAPES3 = listOf(
            Rectangle(0f, -1.5f, 3.7f, 2.1f),
            Rectangle(-0.3f, .2f,  3f, 1.1f),
            Circle(-1f, 1f, 0.8f),
            Circle(.5f, 1.5f, 1f)
        )
        val SHAPES4 = listOf(
            Rectangle(.3f, -.8f, 4.3f, .4f),
            Circle(-2f, -.2f, 0.6f),
            Circle(-.5f, 0f, 1.1f),
            Circle(1.5f, -.2f, 0.7f)
        )
        val SHAPES5 = listOf(
            Rectangle(0f, -1.3f, 2.5f, 1.6f),
            Circle(-.4f, 1f, 1.1f)
        )
        val SHAPES6 = listOf(
            Rectangle(0f, -.4f, 4.5f, 0.1f),
            Circle(-1.1f, -.3f, 0.4f),
            Circle(-.2f, 0f, .7f),
            Circle(.6f, -.3f, .4f)
        )
        val SHAPES7 = listOf(
            Rectangle(-.2f, -.2f, 3.5f, .3f),
            Circle(-1.1f, 0f, 0.6f),
            Circle(-.2f, .2f, .8f),
            Circle(1f, 0f, 0.4f)
        )
        /**
         * Variance numbers 1 to 7 line up with the enum entries T1 to T7. An eighth cloud needs a
         * new id, shape list, render pack and entry that keep to this numbering.
         */
        val RENDER1 = RenderPack(AssetVariance(TextureAsset.CLOUD, 1), 5f, 1.9f)
        val RENDER2 = RenderPack(AssetVariance(TextureAsset.CLOUD, 2), 5.5f, 3f)
        val RENDER3 = RenderPack(AssetVariance(TextureAsset.CLOUD, 3), 4.2f, 5.6f)
        val RENDER4 = RenderPack(AssetVariance(TextureAsset.CLOUD, 4), 5.4f, 2.5f)
        val RENDER5 = RenderPack(AssetVariance(TextureAsset.CLOUD, 5), 3.5f, 4.8f)
        val RENDER6 = RenderPack(AssetVariance(TextureAsset.CLOUD, 6), 4.8f, 1.5f)
        val RENDER7 = RenderPack(AssetVariance(TextureAsset.CLOUD, 7), 4.2f, 2.2f)
    }

    /**
     * Set to true for every cloud variant; MoonEntity does not override it.
     */
    override val isSoft = true
    override val id = type.id

    enum class Type (
        val id: String,
        val shapes: List<Shape>,
        val renderPack: RenderPack
    ) {
        T1(ID1, SHAPES1, RENDER1),
        T2(ID2, SHAPES2, RENDER2),
        T3(ID3, SHAPES3, RENDER3),
        T4(ID4, SHAPES4, RENDER4),
        T5(ID5, SHAPES5, RENDER5),
        T6(ID6, SHAPES6, RENDER6),
        T7(ID7, SHAPES7, RENDER7),
    }

    /**
     * Runs after ObstacleEntityBase's constructor has finished. If getMovement returns null, the
     * safe call skips all three settings and nothing is configured.
     */
    init {
        getMovement()?.apply {
            this.type = MovementComponent.Type.HOR_HOVER
            modulateByY = true
            beatsToMove = 8
        }
    }
}
