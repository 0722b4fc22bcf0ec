package org.galdedor.skyseptima.game.graphics.atlasGenerator

import c.b.a.g
import c.b.a.t.p
import c.b.a.t.u.n
import c.b.a.t.u.o
import c.b.a.t.w.c_2
import com.badlogic.gdx.math.Matrix4

open class AtlasGenerator {
    /**
     * Генерирует атлас с теми же регионами, что и [sourceAtlas], перерисованными в отдельные FBO.
     *
     * Перед отрисовкой каждого региона вызывается [preRender], после неё — [postRender].
     *
     * @param sourceAtlas исходный атлас
     * @return сгенерированный атлас
     */
    fun generate(sourceAtlas: o): GeneratedAtlas {
        // The batch is created and disposed within this call. The returned atlas owns the FBOs and
        // must be disposed by the caller.
        val batch = n()
        // There is one FBO per source texture, keyed by that texture, so regions that share a page
        // are drawn into the same FBO.
        val maps = sourceAtlas.textures.map {
            it to c_2(it.i.f(), it.j(), it.i(), false)
        }.toMap()
        val atlas = GeneratedAtlas(maps)
        // Each FBO is cleared once, before any region is drawn. Clearing inside the region loop
        // would erase regions already drawn on the same page.
        maps.forEach { (_, fbo) ->
            fbo.begin()
            batch.begin()
            g.f.a(1f, 1f, 1f, 0f)
            // GL_COLOR_BUFFER_BIT
            g.f.s(16384)
            batch.end()
            fbo.end()
        }
        sourceAtlas.regions.forEach { region ->
            val fbo = maps.getValue(region.a)
            fbo.i().a(p.a.Nearest, p.a.Nearest)
            fbo.begin()
            batch.begin()
            batch.projectionMatrix = Matrix4().a(
                0f,
                0f,
                fbo.j.a.toFloat(),
                fbo.j.b.toFloat(),
            )
            preRender(region, batch)
            // A negative height with y shifted by the height draws the region flipped vertically
            // over the same rows. For example, y=10 and height 20 draw from 30 down to 10.
            batch.draw(region, region.a().toFloat(), (region.b() + region.g_2).toFloat(), region.f.toFloat(), -region.g_2.toFloat())
            postRender(region, batch)
            batch.end()
            fbo.end()
            // The new region reuses the source region's key and coordinates, so lookups give the
            // same layout.
            atlas.addRegion(
                region.i,
                c.b.a.t.u.p(
                    fbo.i(),
                    region.a(),
                    region.b(),
                    region.f,
                    region.g_2,
                )
            )
        }
        batch.dispose()
        return atlas
    }

    /**
     * Действие, которое будет применяться до рендеринга региона атласа
     * @param region часть атласа
     * @param batch пакет для рендеринга (уже в процессе)
     */
    open fun preRender(region: o.b_2, batch: n) {}

    /**
     * Действие, которое будет применяться после рендеринга региона атласа
     * @param region часть атласа
     * @param batch пакет для рендеринга (ещё в процессе)
     */
    open fun postRender(region: o.b_2, batch: n) {}

    /** Сгенерированный атлас
     * @param fbos карта, где ключ - текстура исходного атласа, а значение - FBO,
     * в который она перерисована
     */
    class GeneratedAtlas(val fbos: Map<p, c_2>) : o() {
        /**
         * The FBOs are released before the base atlas disposes its own resources.
         */
        override fun dispose() {
            fbos.forEach { (_, fbo) ->
                fbo.dispose()
            }
            super.dispose()
        }
    }
}
