/*
 * Scrollbox is a group that draws its children into an offscreen framebuffer of its own size, then
 * draws that texture through the style's shader, with its border and a knob on top. Scrolling adds
 * scrolledX/scrolledY to the child offsets that Group reports. The setters clamp those values to
 * the content range. Input reaches the offsets in three ways: the mouse wheel and Android drags
 * set an inertia vector that act applies and decays, and dragging the knob maps the pointer
 * position back to an offset. validateLayout re-clamps after layout changes, and dispose frees the
 * framebuffer.
 */
package org.galdedor.skyseptima.engine.ui.widget

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Disposable
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.common.Expand
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.utils.stackBegin
import org.galdedor.skyseptima.engine.utils.stackEnd
import org.galdedor.skyseptima.engine.utils.toInt
import org.galdedor.skyseptima.game.graphics.FBOStack

class Scrollbox(
    skin: Skin,
    id: String? = null,
    stl: String? = null,
) : Group(id, stl), Disposable, Opaque {
    class Style(
        val knob: TextureRegion,
        val knobWidth: Float,
        val knobHeight: Float,
        val border: NinePatch,
        val scrollboxShader: ShaderProgram,
        val clickablePack: Clickable.Pack,
    ) : BaseStyle()

    override val cls: String = CLS
    /**
     * Looks up the skin's styles for this class, then the named style, or the "#" entry when stl
     * is null. It throws if the class or style is missing, or if the entry is not a
     * Scrollbox.Style.
     */
    private val style: Style =
        (skin.clsMap[cls] ?: throw IllegalArgumentException("No registered class \"$cls\" in skin."))
            .let { styleMap ->
                if (stl != null) {
                    requireNotNull(styleMap[stl]) { "No registered style \"$stl\" for class \"$cls\"." }
                } else {
                    styleMap["#"]
                }
            }.let { style ->
                requireNotNull(style) { "No registered default style for class \"$cls\"." }
                style as? Style
                    ?: throw IllegalArgumentException("Can't convert style \"$stl\" to ${Style::class.java}.")
            }
    /**
     * Null until the first draw with a positive size; draw recreates it whenever the integer size
     * changes.
     */
    private var fbo: FrameBuffer? = null
    var fixedHeight: Float? = null
    var fixedWidth: Float? = null
    /**
     * Only a Group parent can supply a fill size; otherwise this is null and width falls back to
     * 0.
     */
    private val fillWidth: Float?
        get() {
            val parent = parent
            return (if (parent is Group) parent.contentWidthFor(this) else null)
        }
    private val fillHeight: Float?
        get() {
            val parent = parent
            return (if (parent is Group) parent.contentHeightFor(this) else null)
        }
    override var opacity = 1f
    /**
     * Ignored when vertical scrolling is off or there are no children. With overflow, the total
     * offset of the first node is kept in [height - nodesHeight, 0]. Example: height 100,
     * nodesHeight 300 and base offset 0 give a range of [-200, 0]. Without overflow the value is
     * fixed at -(height - first node height) / 2.
     */
    private var scrolledY = 0f
        set(value) {
            if (!scrolling.height) return
            if (size > 0) {
                field =
                    if (scrolling.height && nodesHeight > height) {
                        val globalOffsetY = super.nodeGlobalOffsetY(0)
                        value.coerceIn(height - nodesHeight - globalOffsetY, -globalOffsetY)
                    } else {
                        -(height - nodeAt(0).height) * 0.5f
                    }
            }
        }
    /**
     * Mirrors scrolledY on the horizontal axis, gated by scrolling.width.
     */
    private var scrolledX = 0f
        set(value) {
            if (!scrolling.width) return
            if (size > 0) {
                field =
                    if (nodesWidth > width) {
                        val globalOffsetX = super.nodeGlobalOffsetX(0)
                        value.coerceIn(width - nodesWidth - globalOffsetX, -globalOffsetX)
                    } else {
                        -(width - nodeAt(0).width) * 0.5f
                    }
            }
        }

    // Drag scrolling is only enabled on Android
    private var lastDrag: Vector2? = null
        set(value) {
            // On other platforms lastDrag stays null, so mouseDown never starts a drag and
            // mouseOver always forwards to the children.
            if (Gdx.app.type == Application.ApplicationType.Android) field = value
        }
    /**
     * Holds the batch projection while the children are drawn into the framebuffer with a local
     * projection.
     */
    private val matrixCache = Matrix4()
    private val knob: Knob = Knob()
    private val scrolling = Expand()
    /**
     * Scroll velocity per act call, in pixels; set by drags and the wheel.
     */
    private val inertia = Vector2()

    override fun draw(
        batch: UiSpriteBatch,
        x: Float,
        y: Float,
    ) {
        // Framebuffer sizes are integers, so the comparison truncates width and height. The
        // stack's current framebuffer is ended before the dispose and create, then resumed with
        // its own begin.
        if ((fbo == null || fbo!!.let { it.width != width.toInt() || it.height != height.toInt() }) && width > 0f && height > 0f) {
            val paused = FBOStack.end()
            fbo?.dispose()
            // The MipMap min filter only samples correctly because draw regenerates mipmaps after
            // each render.
            fbo =
                FrameBuffer(
                    Pixmap.Format.RGBA4444,
                    width.toInt(),
                    height.toInt(),
                    false,
                    false,
                ).apply { colorBufferTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear) }
            paused?.let { it.stackBegin() }
            if (Gdx.app.logLevel >= Application.LOG_DEBUG) Gdx.app.debug("[DEBUG]", "Scrollbox: recreate fbo ${fbo?.width}x${fbo?.height}")
        }
        fbo?.also { fbo ->
            batch.end()
            matrixCache.set(batch.projectionMatrix)
            // Children are drawn at the origin of a projection the size of the box, so only the
            // visible part lands in the framebuffer.
            batch.projectionMatrix.setToOrtho2D(0f, 0f, width, height)
            fbo.stackBegin(0f, 0f, 0f, 0f)
            batch.begin()
            super.draw(batch, 0f, 0f)
            batch.end()
            fbo.stackEnd()
            batch.projectionMatrix.set(matrixCache)
            fbo.colorBufferTexture.bind()
            // The contents change every frame, so the mipmaps are rebuilt after each render.
            Gdx.gl.glGenerateMipmap(GL20.GL_TEXTURE_2D)
            batch.color = batch.color.apply { a = opacity }
            batch.begin()
            batch.shader = style.scrollboxShader
            // Scroll progress on each axis, about 0 at the start and 1 at the end, for the shader.
            batch.shader.setUniformf(
                "u_scroll",
                scrolledProgressX,
                scrolledProgressY,
            )
            batch.shader.setUniformf(
                "u_size",
                width,
                height,
            )
            // 1 only when the content is taller than the box.
            batch.shader.setUniformi(
                "u_use_opacity",
                (nodesHeight > height).toInt(),
            )
            // The negative height draws the framebuffer texture flipped vertically, matching its
            // bottom-up storage.
            batch.draw(fbo.colorBufferTexture, this.x + x, (this.y + y) + height, width, -height)
            batch.shader = null
        }
        // The border and knob are drawn with the default shader, over the scrolled content.
        batch.color = batch.color.apply { a = opacity }
        style.border.draw(batch, this.x + x, this.y + y, width, height)
        knob.draw(batch, this.x + x, this.y + y)
    }

    override fun mouseOver(
        x: Float,
        y: Float,
    ) {
        // A pressed knob keeps receiving moves even outside its bounds, so a knob drag continues
        // off the knob.
        if (knob.testHit(x, y) || knob.isPressed) knob.mouseOver(x, y) else knob.mouseLost(x, y)
        // Example: the last pointer y is 50 and the new y is 60, so scrolledY grows by 10 and the
        // inertia becomes (dx, 10).
        lastDrag?.let {
            scrolledX -= it.x - x
            scrolledY -= it.y - y
            inertia.set(x - it.x, y - it.y)
            it.set(x, y)
        } ?: super.mouseOver(x, y)
    }

    override fun act(delta: Float) {
        knob.act(delta)
        // Each frame the inertia shrinks by (1 - delta) * 0.9; at delta 0.016 that factor is about
        // 0.886. It stops once both components are within 0.01 of zero.
        if (lastDrag == null && !inertia.epsilonEquals(0f, 0f, 0.01f)) {
            scrolledX += inertia.x
            scrolledY += inertia.y
            inertia.scl((1 - delta) * INERTIA_LOSS)
        }
        super.act(delta)
    }

    override fun dispose() {
        fbo?.dispose()
        fbo = null
    }

    /**
     * fixedHeight wins, then the parent's fill height when fillParent.height is set, else 0.
     */
    override val height get() = fixedHeight ?: (if (fillParent.height) fillHeight else null) ?: 0f

    override val width get() = fixedWidth ?: (if (fillParent.width) fillWidth else null) ?: 0f

    override fun mouseDown(
        x: Float,
        y: Float,
        button: Int,
    ) {
        // The knob has priority, then the child under the pointer; a press on empty space starts a
        // drag.
        when {
            knob.testHit(x, y) -> knob.mouseDown(x, y, button)
            hit(x, y) != null -> super.mouseDown(x, y, button)
            else -> lastDrag = Vector2(x, y)
        }
    }

    override fun mouseLost(
        x: Float,
        y: Float,
    ) {
        super.mouseLost(x, y)
        // A pressed knob keeps its state until mouseUp.
        if (!knob.isPressed && !knob.testHit(x, y)) knob.mouseLost(x, y)
        lastDrag = null
    }

    override fun mouseUp(
        x: Float,
        y: Float,
        button: Int,
    ) {
        when {
            knob.testHit(x, y) -> knob.mouseUp(x, y, button)
            // A release off a pressed knob cancels the press instead of clicking.
            knob.isPressed -> knob.mouseLost(x, y)
        }
        super.mouseUp(x, y, button)
        lastDrag = null
    }

    override fun passiveAct(delta: Float) {
        super.passiveAct(delta)
        knob.passiveAct(delta)
    }

    override fun scrolled(
        x: Float,
        y: Float,
        amount: Int,
    ) {
        // Replaces any current inertia; amount 1 starts a vertical velocity of 10 that then decays
        // in act.
        inertia.set(
            0f,
            amount.toFloat() * 10f,
        )
    }

    fun scrolling(
        width: Boolean = false,
        height: Boolean = false,
    ) = scrolling.set(width, height)

    /**
     * A pressed knob captures the pointer anywhere, so its drag is not lost.
     */
    override fun testHit(
        x: Float,
        y: Float,
    ): Boolean = knob.isPressed || knob.testHit(x, y) || super.testHit(x, y)

    override fun validateLayout() {
        super.validateLayout()
        // The self-assignments run the setters again, so the offsets are re-clamped or re-centered
        // against the new sizes.
        scrolledY = scrolledY
        scrolledX = scrolledX
    }

    /**
     * Example: total offset -200, height 100 and nodesHeight 300 give -200 / -200 = 1.
     */
    private val scrolledProgressY get() =
        if (size > 0) nodeGlobalOffsetY(0) / (height - nodesHeight) else 0f
    private val scrolledProgressX get() =
        if (size > 0) nodeGlobalOffsetX(0) / (width - nodesWidth) else 0f

    override fun nodeGlobalOffsetX(index: Int) =
        super.nodeGlobalOffsetX(index) + scrolledX

    override fun nodeGlobalOffsetY(index: Int) =
        super.nodeGlobalOffsetY(index) + scrolledY

    /**
     * The knob sits on the right edge of the box. Its position is derived from the scroll
     * progress, and dragging it writes scrolledY.
     */
    inner class Knob : Clickable() {
        override var id: String? = null
        override var stl: String? = null
        override val clickPack = style.clickablePack
        override val cls = "knob"
        override val height = style.knobHeight
        override val width = style.knobWidth
        /**
         * The padding keeps the knob's center a quarter of its height inside the box at both ends.
         */
        private val pad: Float = height * 0.25f
        private val offset = Vector2()

        override fun draw(
            batch: UiSpriteBatch,
            x: Float,
            y: Float,
        ) {
            if (!isDisabled.get()) {
                opacity = this@Scrollbox.opacity
                if (drawBegin(batch, this.x + x, this.y + y)) {
                    batch.draw(style.knob, this.x + x, this.y + y, width, height)
                }
                drawEnd(batch, this.x + x, this.y + y)
            }
        }

        override fun testHit(
            x: Float,
            y: Float,
        ): Boolean = !isDisabled.get() && super.testHit(x, y)

        override fun mouseDown(
            x: Float,
            y: Float,
            button: Int,
        ) {
            super.mouseDown(x, y, button)
            // Stores the pointer's distance from the knob's center, so a drag does not snap the
            // center to the pointer.
            offset.set(x - width * 0.5f - this.x, y - height * 0.5f - this.y)
        }

        override fun mouseOver(
            x: Float,
            y: Float,
        ) {
            if (isPressed) {
                // Inverts the progress-to-position mapping without the padding. The target total
                // offset is progress * (height - nodesHeight), and subtracting the base offset
                // gives scrolledY, which the setter clamps.
                val progress = (y - offset.y) / this@Scrollbox.height
                this@Scrollbox.scrolledY =
                    progress * (this@Scrollbox.height - this@Scrollbox.nodesHeight) -
                    super@Scrollbox.nodeGlobalOffsetY(0)
            }
            super.mouseOver(x, y)
        }

        /**
         * The knob is centered on the right edge; assignments are ignored.
         */
        override var x: Float
            get() = this@Scrollbox.width - width * 0.5f
            set(v) {}

        /**
         * Example: box height 100 and knob height 20 give pad 5; at progress 0.5 the knob y is 5 +
         * 90 * 0.5 - 10 = 40.
         */
        override var y: Float
            get() = pad + (this@Scrollbox.height - pad * 2) * this@Scrollbox.scrolledProgressY - height * 0.5f
            set(v) {}

        init {
            // The knob is disabled whenever the content fits vertically, which hides it and makes
            // it ignore hits.
            isDisabled watch { this@Scrollbox.nodesHeight <= this@Scrollbox.height }
        }
    }

    companion object {
        const val CLS = "scrollbox"
        /**
         * The per-frame inertia factor before the (1 - delta) term.
         */
        const val INERTIA_LOSS = 0.9f
    }
}
