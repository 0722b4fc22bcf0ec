package org.galdedor.skyseptima.game.graphics.backgrounds

import com.badlogic.gdx.graphics.g3d.decals.DecalBatch

/**
 * A background without a texture: it draws nothing, but keeps its place and size.
 */
class EmptyBackgroundDrawable(
    override val y: Float,
    override val width: Float,
    override val height: Float,
) : BackgroundDrawable {
    override fun draw(batch: DecalBatch) {}
}
