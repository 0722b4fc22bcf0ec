package org.galdedor.skyseptima.game.graphics.backgrounds

import c.b.a.p.e_2
import c.b.a.t.v.g.b_2
import c.b.a.t.v.g.c_2
import org.galdedor.skyseptima.game.ecs.common.DecalRenderable
import org.galdedor.skyseptima.game.resources.data.levels.Level

class SimpleBackgroundDrawable(
    background: Level.Background,
    assetManager: e_2,
    override val y: Float,
    override val width: Float,
    override val height: Float,
) : BackgroundDrawable {
    /**
     * This throws if background.texture is null. create only builds this class when the texture is
     * set.
     */
    val decal = background.texture!!.let { texture ->
        b_2.a(
            texture.toTexture(assetManager, background.variant),
            texture.isTransparent
        )
    }

    init {
        decal.h.c_3 = width
        decal.j = false
        decal.h.d = height
        decal.j = false
        // The value is y plus half the height. For example, y=2 and height=10 give 7.
        decal.c_3.d = height * 0.5f + y
        decal.j = false
        decal.a = DecalRenderable.Value.DEEPBG()
    }

    override fun draw(batch: c_2) {
        batch.a(decal)
    }
}
