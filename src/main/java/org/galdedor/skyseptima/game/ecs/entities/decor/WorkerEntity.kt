/*
 * Defines the worker decor entity, which hands its 2.25 by 3.35 worker-texture pack to
 * BaseDancerEntity and overrides only the id, leaving everything else to that base class.
 */
package org.galdedor.skyseptima.game.ecs.entities.decor

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class WorkerEntity(builder: ComponentResolverBuilder): BaseDancerEntity(RENDER, builder) {
    override val id = ID

    companion object {
        const val ID = "worker"

        val RENDER = RenderPack(
            asset = AssetVariance(TextureAsset.WORKER, 1),
            width = 2.25f,
            height = 3.35f
        )
    }
}
