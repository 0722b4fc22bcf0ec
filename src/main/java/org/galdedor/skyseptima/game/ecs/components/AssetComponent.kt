/*
 * Binds an entity to an asset loader and an optional decal renderable with a width and height.
 * reset makes the renderable fully opaque again and does nothing when there is no renderable.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.game.ecs.common.AssetLoader
import org.galdedor.skyseptima.game.ecs.common.DecalRenderable

class AssetComponent(
        val assetLoader: AssetLoader,
        var renderable: DecalRenderable? = null,
        var width: Float = 0f,
        var height: Float = 0f
) : Component {

    override val id = 3

    override fun reset() {
        renderable?.alpha = 1f
    }
}
