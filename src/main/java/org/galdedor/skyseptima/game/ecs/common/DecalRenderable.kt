package org.galdedor.skyseptima.game.ecs.common

import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.g3d.decals.Decal
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch
import com.badlogic.gdx.math.MathUtils

/**
 * One region drawn either as a decal into a DecalBatch or as a sprite into a Batch. Exactly one of
 * foreground and background is expected; it decides the layer the decal is sorted into. With both
 * null nothing is drawn. x and y are the centre.
 */
class DecalRenderable(foreground: TextureRegion?, background: TextureRegion?) {
    private val region = foreground ?: background
    private val decal = region?.let { Decal.newDecal(it, true) }?.apply {
        value = (if (foreground != null) Value.FG else Value.BG)()
    }
    private val sprite = region?.let { Sprite(it) }

    var x = 0f
        private set
    var y = 0f
        private set
    var scaleX = 1f
        private set
    var scaleY = 1f
        private set
    private var width = 0f
    private var height = 0f
    private var rotation = 0f

    var alpha = 1f

    fun setSize(width: Float, height: Float) {
        this.width = width
        this.height = height
    }

    fun setPosition(x: Float, y: Float) {
        this.x = x
        this.y = y
    }

    fun setScale(scaleX: Float, scaleY: Float) {
        this.scaleX = scaleX
        this.scaleY = scaleY
    }

    fun setRotation(degrees: Float) {
        rotation = degrees
    }

    fun draw(batch: Batch) {
        val sprite = sprite ?: return
        sprite.setBounds(x - width * 0.5f, y - height * 0.5f, width, height)
        sprite.setOriginCenter()
        sprite.setScale(scaleX, scaleY)
        sprite.rotation = rotation
        sprite.setAlpha(alpha)
        sprite.draw(batch)
    }

    fun draw(batch: DecalBatch) {
        val decal = decal ?: return
        decal.setDimensions(width, height)
        decal.setPosition(x, y, 0f)
        decal.setScale(scaleX, scaleY)
        decal.setRotationZ(rotation)
        decal.setColor(1f, 1f, 1f, alpha)
        batch.add(decal)
    }

    /**
     * True when the world point (x, y) falls on a pixel of the region that is not fully
     * transparent, with size, scale and rotation as last set.
     */
    fun textPixel(x: Float, y: Float): Boolean {
        val region = region ?: return false
        val cos = MathUtils.cosDeg(-rotation)
        val sin = MathUtils.sinDeg(-rotation)
        val dx = x - this.x
        val dy = y - this.y
        // Back into the unrotated, unscaled region, 0..1 from its left and bottom edges.
        val u = (dx * cos - dy * sin) / (width * scaleX) + 0.5f
        val v = (dx * sin + dy * cos) / (height * scaleY) + 0.5f
        if (u !in 0f..1f || v !in 0f..1f) return false
        val pixmap = PIXMAPS.getOrPut(region.texture) {
            region.texture.textureData.run {
                if (!isPrepared) prepare()
                consumePixmap()
            }
        }
        val px = region.regionX + (u * (region.regionWidth - 1)).toInt()
        val py = region.regionY + ((1f - v) * (region.regionHeight - 1)).toInt()
        return pixmap.getPixel(px, py) and 0xff != 0
    }

    /**
     * Layers for Decal.value, front to back: DecalRenderableGroup draws the highest value first.
     * Parallax layers add their index to PARALLAX, so it stays last.
     */
    enum class Value {
        FG,
        BG,
        DEEPBG,
        PARALLAX;

        operator fun invoke() = ordinal
    }

    companion object {
        /**
         * Pixels of each texture, read once on the first hit test against it.
         */
        private val PIXMAPS = HashMap<Texture, Pixmap>()
    }
}
