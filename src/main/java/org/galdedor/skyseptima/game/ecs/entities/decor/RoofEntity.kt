/*
 * Defines a static decor entity with id "roof" and no behaviours or processors of its own. The
 * init block applies one companion render pack, roof texture variant 1 at 15 by 18.2, which is the
 * tallest of these decor packs.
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

class RoofEntity(builder: ComponentResolverBuilder): GameEntity(builder) {
    override val id = ID

    override val behaviours = BEHAVIORS

    override val processor = PROCESSORS

    /**
     * Lists only 3 and 1, without the 9 that the rope entities add.
     */
    override val orphanedComponents = listOf<Int>(3, 1)

    init {
        // If getAsset returns null, the pack is skipped without any error.
        getAsset()?.setFromPack(RENDER)
    }

    companion object {
        const val ID = "roof"

        val RENDER = RenderPack(
            asset = AssetVariance(TextureAsset.ROOF, 1),
            width = 15f,
            height = 18.2f
        )

        val BEHAVIORS = listOf<Behaviour>()
        val PROCESSORS = listOf<Processor>()
    }
}
