/*
 * Defines a static decor entity with id "tutorial-ground" and no behaviours or processors of its
 * own. On construction it applies a 14 by 1.4 render pack built from the tutorial-ground texture,
 * provided getAsset returns something non-null.
 */
package org.galdedor.skyseptima.game.ecs.entities.decor

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.setFromPack

class TutorialGroundEntity(builder: ComponentResolverBuilder): GameEntity(builder) {
    override val id = ID

    override val behaviours = BEHAVIORS

    override val processor = PROCESSORS

    override val orphanedComponents = listOf<Int>(3, 1)

    init {
        getAsset()?.setFromPack(RENDER)
    }

    companion object {
        /**
         * Uses a hyphen, whereas the paw-rope and rope ids use underscores.
         */
        const val ID = "tutorial-ground"

        /**
         * AssetVariance gets no variance number here, unlike the other decor packs, so it relies
         * on that constructor's default.
         */
        val RENDER = RenderPack(
            asset = AssetVariance(TextureAsset.TUTORIAL_GROUND),
            width = 14f,
            height = 1.4f
        )

        val BEHAVIORS = listOf<Behaviour>()
        val PROCESSORS = listOf<Processor>()
    }
}
