/*
 * Draws an effect as a radial progress ring with the effect's icon in the middle, and takes itself
 * off screen once the effect ends. Construction fixes the size, the ring's shader and background,
 * and the icon from the skin style. Each act recomputes the ring from the component's time and
 * cycle. When the status is DONE, act asks a Group parent to remove this element. draw renders the
 * ring over the full box and the icon over its central half.
 */
package org.galdedor.skyseptima.game.ui.widget

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.game.ecs.components.EffectComponent
import org.galdedor.skyseptima.game.graphics.radialProgress.RadialProgress

class EffectBox(
    val effect: EffectComponent,
    skin: Skin,
    override val id: String? = null,
    override val stl: String? = null,
) : Element(), Opaque {
    companion object {
        const val CLS = "effect"
    }

    override val cls: String = CLS

    private val style: Style

    override var opacity: Float = 1f
    override val width: Float
    override val height: Float

    private val progress: RadialProgress
    private val icon: TextureRegion?

    init {
        // Lookup goes from the class to the named style, or to "#" when stl is null. A missing
        // entry or a style of another type throws during construction.
        val styles = skin.clsMap[cls] ?: throw IllegalArgumentException("No registered class \"$cls\" in skin.")
        val baseStyle = if (stl != null) {
            styles[stl] ?: throw IllegalArgumentException("No registered style \"$stl\" for class \"$cls\".")
        } else {
            // "#" holds the default style of the class
            styles["#"]
        } ?: throw IllegalArgumentException("No registered default style for class \"$cls\".")
        style = baseStyle as? Style
            ?: throw IllegalArgumentException("Can't convert style \"$stl\" to ${Style::class.java}.")

        width = style.width
        height = style.height

        progress = RadialProgress(style.arcShader, style.bg, 1f)

        // An effect id with no entry in the icon map gives null, and draw then shows only the
        // ring.
        icon = style.icons[effect.effectId]
    }

    override fun act(delta: Float) {
        super.act(delta)
        // With time 2 and timeCycle 8 the ring is set to 0.75. A timeCycle of 0 gives a non-finite
        // float.
        progress.progress = 1f - (effect.time / effect.timeCycle)
        // Removal happens only when the parent is a Group; under any other parent the element
        // stays attached.
        if (effect.status == EffectComponent.Status.DONE) (parent as? Group)?.removeNode(this)
    }

    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
        progress.draw(batch, x, y, width, height)
        // The icon is half the box and inset by a quarter on each side, so it is centred. For a 64
        // by 64 box that is a 32 by 32 icon at offset 16, 16.
        icon?.let {
            batch.draw(
                it,
                x + width * 0.25f,
                y + height * 0.25f,
                width * 0.5f,
                height * 0.5f,
            )
        }
    }

    class Style(
        val bg: TextureRegion,
        val icons: Map<String, TextureRegion>,
        val width: Float,
        val height: Float,
        val arcShader: ShaderProgram,
    ) : BaseStyle()
}
