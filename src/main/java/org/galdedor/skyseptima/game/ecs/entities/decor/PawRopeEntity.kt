/*
 * Defines a static decor entity with id "paw_rope" and no behaviours or processors of its own. On
 * construction it applies a fixed render pack to whatever getAsset returns: paw-rope texture
 * variant 1, 8.6 wide by 0.8 high.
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

class PawRopeEntity(builder: ComponentResolverBuilder): GameEntity(builder) {
    override val id = ID

    override val behaviours = BEHAVIORS

    override val processor = PROCESSORS

    /**
     * RopeEntity lists the same three numbers in a different order, while the roof and
     * tutorial-ground entities list only 3 and 1.
     */
    override val orphanedComponents = listOf<Int>(3, 1, 9)

    init {
        // The safe call means that when getAsset returns null, RENDER is silently never applied.
        getAsset()?.setFromPack(RENDER)
    }

    companion object {
        const val ID = "paw_rope"

        val RENDER = RenderPack(
            asset = AssetVariance(TextureAsset.PAW_ROPE, 1),
            width = 8.6f,
            height = 0.8f
        )

        /**
         * The empty lists live once in the companion, so every instance exposes the same list
         * objects.
         */
        val BEHAVIORS = listOf<Behaviour>()
        val PROCESSORS = listOf<Processor>()
    }
}
