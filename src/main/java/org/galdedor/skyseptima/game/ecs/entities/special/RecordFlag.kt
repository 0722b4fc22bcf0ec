/*
 * A flag entity with no behaviours or processors that shows the flag texture with a text decal
 * above it, built from the given region. init copies the shared RENDER pack into the asset
 * component. Each draw mirrors the flag by the sign of its x position, lets the base class draw
 * it, and then queues the text decal over it.
 */
package org.galdedor.skyseptima.game.ecs.entities.special

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.g3d.decals.Decal
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch
import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.DecalRenderable
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getTransform
import org.galdedor.skyseptima.game.utils.setFromPack

class RecordFlag(
    textRegion: TextureRegion,
    builder: ComponentResolverBuilder,
) : GameEntity(builder) {
    companion object {
        /**
         * One pack shared by all flags, 7 by 2.3 units.
         */
        val RENDER = RenderPack(
            asset = AssetVariance(TextureAsset.FLAG),
            width = 7f, height = 2.3f
        )

        val BEHAVIORS = listOf<Behaviour>()
        val PROCESSORS = listOf<Processor>()

        const val ID = "recordflag"
    }

    override val id: String = ID
    override val behaviours: List<Behaviour> = BEHAVIORS
    override val processor: List<Processor> = PROCESSORS
    override val orphanedComponents: List<Int> = listOf(3, 1, 9)

    // Text decal is 5 units wide and keeps the region's aspect ratio
    private val textDecal: Decal = Decal.newDecal(textRegion, true).apply {
        // Stores the BG ordinal in the decal's integer value field.
        value = DecalRenderable.Value.BG.ordinal
        // For a 200 by 50 region the aspect is 4 and the height is 1.25; a zero region height
        // makes the aspect infinite and the height 0.
        val aspect = textRegion.regionWidth.toFloat() / textRegion.regionHeight
        width = 5f
        height = 5f / aspect
    }

    init {
        getAsset()?.setFromPack(RENDER)
    }

    override fun draw(batch: DecalBatch) {
        val position = getPosition()!!
        // Positive x gives 1, while zero or negative x gives -1; it is set before super.draw so
        // this frame's draw uses it.
        getTransform()?.reflect = if (position.x > 0) 1 else -1
        super.draw(batch)

        // Position is read on every draw, so the text follows the flag, one decal height above it
        // at z 0.
        textDecal.setPosition(position.x, position.y + textDecal.height, 0f)
        // This only queues the decal; it is drawn when the batch is flushed.
        batch.add(textDecal)
    }
}
