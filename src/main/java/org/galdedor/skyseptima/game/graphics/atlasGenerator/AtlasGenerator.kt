package org.galdedor.skyseptima.game.graphics.atlasGenerator

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.FrameBuffer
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
    fun generate(sourceAtlas: TextureAtlas): GeneratedAtlas {
        // The batch is created and disposed within this call. The returned atlas owns the FBOs and
        // must be disposed by the caller.
        val batch = SpriteBatch()
        // There is one FBO per source texture, keyed by that texture, so regions that share a page
        // are drawn into the same FBO.
        val maps = sourceAtlas.textures.map {
            it to FrameBuffer(it.textureData.format, it.width, it.height, false)
        }.toMap()
        val atlas = GeneratedAtlas(maps)
        // Each FBO is cleared once, before any region is drawn. Clearing inside the region loop
        // would erase regions already drawn on the same page.
        maps.forEach { (_, fbo) ->
            fbo.begin()
            batch.begin()
            Gdx.gl.glClearColor(1f, 1f, 1f, 0f)
            // GL_COLOR_BUFFER_BIT
            Gdx.gl.glClear(16384)
            batch.end()
            fbo.end()
        }
        sourceAtlas.regions.forEach { region ->
            val fbo = maps.getValue(region.texture)
            fbo.colorBufferTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
            fbo.begin()
            batch.begin()
            batch.projectionMatrix = Matrix4().setToOrtho2D(
                0f,
                0f,
                fbo.width.toFloat(),
                fbo.height.toFloat(),
            )
            preRender(region, batch)
            // A negative height with y shifted by the height draws the region flipped vertically
            // over the same rows. For example, y=10 and height 20 draw from 30 down to 10.
            batch.draw(region, region.regionX.toFloat(), (region.regionY + region.regionHeight).toFloat(), region.regionWidth.toFloat(), -region.regionHeight.toFloat())
            postRender(region, batch)
            batch.end()
            fbo.end()
            // The new region reuses the source region's key and coordinates, so lookups give the
            // same layout.
            atlas.addRegion(
                region.name,
                TextureRegion(
                    fbo.colorBufferTexture,
                    region.regionX,
                    region.regionY,
                    region.regionWidth,
                    region.regionHeight,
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
    open fun preRender(region: TextureAtlas.AtlasRegion, batch: SpriteBatch) {}

    /**
     * Действие, которое будет применяться после рендеринга региона атласа
     * @param region часть атласа
     * @param batch пакет для рендеринга (ещё в процессе)
     */
    open fun postRender(region: TextureAtlas.AtlasRegion, batch: SpriteBatch) {}

    /** Сгенерированный атлас
     * @param fbos карта, где ключ - текстура исходного атласа, а значение - FBO,
     * в который она перерисована
     */
    class GeneratedAtlas(val fbos: Map<Texture, FrameBuffer>) : TextureAtlas() {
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
