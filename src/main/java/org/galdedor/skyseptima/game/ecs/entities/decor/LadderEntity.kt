/*
 * Static ladder decor with a fixed id and one RenderPack, LADDER variance 1 at 1.7 wide by 15
 * high, which is applied to the asset on construction. It has no behaviours or processors.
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

class LadderEntity(
    builder: ComponentResolverBuilder
): GameEntity(builder) {
    companion object {
        const val ID = "ladder"
        val RENDER = RenderPack(
            AssetVariance(TextureAsset.LADDER, 1),
            width = 1.7f,
            height = 15f
        )

        /**
         * These empty lists are shared by every instance rather than allocated for each ladder.
         */
        val BEHAVIORS = emptyList<Behaviour>()

        val PROCESSORS = emptyList<Processor>()
    }

    override val id = ID
    override val behaviours = BEHAVIORS
    override val processor = PROCESSORS

    override val orphanedComponents = listOf(
        3,
        1,
        9
    )

    init {
        // The null check skips sizing when the entity has no asset component.
        getAsset()?.setFromPack(RENDER)
    }
}
