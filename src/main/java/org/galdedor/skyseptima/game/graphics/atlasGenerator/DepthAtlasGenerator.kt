package org.galdedor.skyseptima.game.graphics.atlasGenerator

import c.b.a.g
import c.b.a.t.b_2
import c.b.a.t.m
import c.b.a.t.u.n
import c.b.a.t.u.o
import c.b.a.t.u.p
import c.b.a.t.w.q
import org.galdedor.skyseptima.engine.utils.setUniform

class DepthAtlasGenerator(
    val depthAtlas: o,
    val outlineShader: q,
    val facing: Facing,
    val outlineColor: b_2,
    val outlineThickness: Float,
) : AtlasGenerator() {
    enum class Facing {
        FOREGROUND,
        BACKGROUND
    }

    var generatedDepthRegion: p? = null

    override fun preRender(region: o.b_2, batch: n) {
        // When there is no depth region, a 1x1 texture is created and kept in generatedDepthRegion
        // so postRender can dispose it.
        val depthRegion: p = depthAtlas.findRegion(region.i) ?: run {
            // Application.LOG_INFO
            if (g.a_3.logLevel >= 2) {
                g.a_3.log(
                    "[INFO] ",
                    "Can't find depth mask for \"${region.i}\". Resorting to 1x1 white texture.."
                )
            }
            val pixmap = m(1, 1, m.c_2.RGBA8888).apply {
                a(
                    0,
                    0,
                    c.b.a.t.b_2.e.c()
                )
            }
            val generated = p(
                c.b.a.t.p(
                    c.b.a.t.w.p(pixmap, null, false, false, false)
                )
            )
            pixmap.dispose()
            generatedDepthRegion = generated
            generated
        }

        // GL_TEXTURE1
        g.f.n(33985)
        // The depth texture is bound on unit 1, matching "u_depth" = 1. The active unit then
        // returns to 0 so the batch binds the region's texture there.
        val depth = depthRegion.a
        depth.g()
        // GL_TEXTURE0
        g.f.n(33984)
        setUniform(
            outlineShader,
            "u_coordsStart" to c.b.a.v.m(region.b, region.c_3),
            "u_depthCoords" to c.b.a.v.m(depthRegion.b, depthRegion.c_3),
            "u_depth" to 1,
            "u_texelSize" to c.b.a.v.m(
                1f / region.a.j(),
                1f / region.a.i()
            ),
            "u_size" to c.b.a.v.m(
                region.d - region.b,
                region.e - region.c_3
            ),
            "u_depthTexelSize" to c.b.a.v.m(
                1f / depth.j(),
                1f / depth.i()
            ),
            "u_color" to outlineColor,
            "u_thickness" to outlineThickness,
            "u_invertDepthMask" to (facing == Facing.BACKGROUND),
        )
        // Blending is replaced, so the shader output, including alpha, overwrites the cleared FBO
        // instead of mixing with it.
        batch.shader = outlineShader

        // Рисование без смешивания: GL_ONE, GL_ZERO
        batch.setBlendFunction(1, 0)
    }

    override fun postRender(region: o.b_2, batch: n) {
        batch.shader = null

        generatedDepthRegion?.a?.dispose()
    }
}
