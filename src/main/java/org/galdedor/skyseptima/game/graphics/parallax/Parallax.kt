/*
 * Draws each layer's texture strip as a stack of decals that scroll vertically as the view rises
 * through a zone. Parallax.draw hands the same view rectangle to every Layer in list order. A
 * layer without a repeat range slides its whole strip so that its bottom meets the view bottom at
 * progress 0 and its top meets the view top at progress 1. A layer with a repeat range scrolls a
 * taller virtual strip scaled by velocity, filling the middle slots with pooled copies of the
 * repeated textures.
 */
package org.galdedor.skyseptima.game.graphics.parallax

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.g3d.decals.Decal
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch
import kotlinx.coroutines.runBlocking
import kotlin.math.floor
import org.galdedor.skyseptima.engine.tools.ObjectPool
import org.galdedor.skyseptima.game.ecs.common.DecalRenderable
import org.galdedor.skyseptima.game.resources.data.levels.Zone

class Parallax (
    val layers: List<Layer>
) {
    fun draw (
        batch: DecalBatch,
        zone: Zone,
        x: Float,
        y: Float,
        viewWidth: Float,
        viewHeight: Float,
    ) {
        for (i in layers.indices) {
            layers[i].draw(batch, zone, x, y, viewWidth, viewHeight)
        }
    }

    class Layer (
        val index: Int,
        textures: List<TextureRegion>,
        val repeatTextureRange: IntRange,
        val repeatProgressRange: Pair<Float, Float>,
        val velocity: Float,
    ) {
        /**
         * Decal i holds texture i, and draw stacks the decals upward, so index 0 is drawn lowest;
         * each decal's value is offset by the layer index.
         */
        val decals = textures
            .map { Decal.newDecal(it, true) }
            .onEach { decal ->
                decal.value = index + DecalRenderable.Value.PARALLAX()
            }

        // Copies of the repeated decals, keyed by their index in the texture strip
        val repeatDecalPool = object : ObjectPool<Pair<Int, Decal>, Int>(30, defaultProvider = {
            Pair(it, Decal.newDecal(decals[it].textureRegion, true)).also {
                it.second.value = decals[it.first].value
            }
        }) {}

        val width = textures.maxOfOrNull { it.regionWidth } ?: 0
        val height = textures.sumOf { it.regionHeight }
        /**
         * draw scales the strip to the view width with this ratio, then cuts it into equal slots,
         * which treats all regions as the same height.
         */
        val ratio = width.toFloat() / height

        fun draw (
            batch: DecalBatch,
            zone: Zone,
            x: Float,
            y: Float,
            viewWidth: Float,
            viewHeight: Float,
        ) {
            val height = viewWidth / ratio
            val decalHeight = height / decals.size
            val offsetY = y + viewHeight
            // The view top's share of the zone height: 0 at the zone bottom, and 1 once the view
            // top reaches zone.height.
            val progress = (offsetY / zone.height).coerceIn(0f, 1f)
            // How far the scaled strip exceeds the view: viewWidth 10 and ratio 0.5 give height
            // 20, so 4 decals are 5 high each, and viewHeight 15 leaves 5.
            val decalHeightFromRatio = height - viewHeight

            if (repeatTextureRange.isEmpty()) {
                // With the numbers above, progress 0.5 shifts the strip down by 2.5, while
                // progress 1 shifts it by 5 so its top meets y + viewHeight.
                val offset = progress * decalHeightFromRatio
                for ((i, decal) in decals.withIndex()) {
                    decal.setPosition(x, (i + 0.5f) * decalHeight + y - offset, 0f)
                    decal.setDimensions(viewWidth, decalHeight)

                    // Decals rise with i, so once one starts above the view top every later one
                    // does too.
                    if (decal.y - 0.5f * decal.height > offsetY) break
                    batch.add(decal)
                }
            } else {
                if (progress < repeatProgressRange.first) {
                    return
                }

                val repeatProgress = (progress - repeatProgressRange.first)
                val topOffset = repeatProgress * decalHeightFromRatio
                val scrollOffset = topOffset * velocity

                // Total scroll reached at repeatProgressRange.second; topIndex, the highest slot,
                // comes from this, so the strip's length depends on the range and velocity rather
                // than on the texture count.
                val repeatOffset = velocity * decalHeightFromRatio * (repeatProgressRange.second - repeatProgressRange.first)
                val topIndex = floor(repeatOffset / decalHeight).toInt() - 1

                runBlocking {
                    // Releases the previous frame's copies so they can be handed out again.
                    repeatDecalPool.free()
                    // Starts at the slot near the view bottom instead of drawing every slot below
                    // it.
                    var decalIndex = floor((scrollOffset + decalHeight - viewHeight) / decalHeight - 1).toInt().coerceIn(0, topIndex)
                    val first = repeatTextureRange.first
                    val last = repeatTextureRange.last
                    val targetBottom = last - first + 1

                    onBreak@while (decalIndex <= topIndex) {
                        val distance = topIndex - decalIndex

                        // Top textures come last, the repeat range cycles in between
                        val decal = if (distance < decals.size - last) {
                            decals[decals.size - (1 + distance)]
                        } else if (decalIndex >= first) {
                            // With 4 decals, range 1..2 and topIndex 5: slots 5 and 4 take
                            // decals[3] and decals[2], slots 3, 2 and 1 take copies of 1, 2 and 1,
                            // and slot 0 takes decals[0].
                            val i = (decalIndex - first) % targetBottom + first
                            repeatDecalPool.get(i) { it.first == i }.second
                        } else {
                            decals[decalIndex]
                        }

                        // At scrollOffset 0, slot 0's bottom sits at the view top, and the whole
                        // strip moves down as the scroll grows.
                        decal.setPosition(x, (decalIndex + 0.5f) * decalHeight + offsetY - scrollOffset, 0f)
                        decal.setDimensions(viewWidth, decalHeight)

                        if (decal.y - 0.5f * decal.height > y + viewHeight) {
                            break@onBreak
                        }
                        batch.add(decal)
                        decalIndex++
                    }
                }
            }
        }
    }
}
