package org.galdedor.skyseptima.engine.ui.widget

import c.b.a.t.b_2
import c.b.a.t.m
import c.b.a.t.p
import c.b.a.t.u.a
import c.b.a.t.w.c_2
import c.b.a.t.w.q
import c.b.a.v.f_2
import c.b.a.z.g

import com.badlogic.gdx.math.Matrix4

import kotlin.properties.Delegates

import org.galdedor.skyseptima.engine.resources.music.MixerSound
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.engine.utils.stackBegin
import org.galdedor.skyseptima.engine.utils.stackEnd
import org.galdedor.skyseptima.game.graphics.FBOStack

abstract class Clickable : Element(), Opaque, g {
    class Pack(val clickableShader: q, val clickSound: MixerSound)

    abstract val clickPack: Pack

    override var opacity: Float by Delegates.observable(1f) { _, old, new ->
        if (old != new)
            dirtyFlag = true
    }

    val isDisabled: WatchProperty<Boolean> = watchFramework.new(false) { _, _ ->
        dirtyFlag = true
    }

    private val matrixCache = Matrix4()

    open var dirtyFlag: Boolean =
        true

    private val actionStrength: Float
        get() = f_2.pow2.apply(actionAccumulator / ACTION_TIME)

    private var actionAccumulator = 0f
        set(value) {
            // Clamped so the fade ratio never exceeds 1. Once it reaches ACTION_TIME (1/12 s),
            // further act calls stop marking redraws.
            val new = value.coerceAtMost(ACTION_TIME)
            if (field != new)
                dirtyFlag = true
            field = new
        }

    fun disableColorModulation(batch: a) {
        val shader = batch.shader
        shader.h()
        c.b.a.g.g_2.f(shader.b("u_use_color"), 1)
    }

    /**
     * Returns true only while the cache is being re-rendered. drawEnd must then follow to restore
     * the projection, shader and target.
     */
    fun drawBegin(batch: a, x: Float, y: Float): Boolean {
        // Sizes are truncated to Int, so a change of under one pixel keeps the old cache.
        if (cache == null ||
            cache!!.j.a != width.toInt() ||
            cache!!.j.b != height.toInt()
        ) {
            // The current stack entry is suspended while the cache is replaced and resumed
            // afterwards, so the outer target stays active.
            val previous = FBOStack.end()
            cache = c_2(
                m.c_2.RGBA4444,
                width.toInt(),
                height.toInt(),
                false,
                false
            )
            (cache!!.i() as p)
                .a(
                    p.a.MipMap,
                    p.a.MipMap
                )
            // 3 is the debug log level
            if (c.b.a.g.a_3.logLevel >= 3)
                c.b.a.g.a_3.debug("[DEBUG]", "Recreate clickable fbo")
            // A new cache is empty and must be rendered at least once.
            dirtyFlag = true
            if (previous != null)
                stackBegin(previous)
        }
        return if (dirtyFlag && cache != null) {
            // Ending the batch first sends pending draws to the previous target before the
            // projection and target change.
            batch.end()
            matrixCache.b(batch.projectionMatrix)
            batch.projectionMatrix.a(
                x,
                y,
                width,
                height
            )
            stackBegin(cache!!, 0f, 0f, 0f, 0f)
            batch.begin()
            batch.shader = clickPack.clickableShader
            // A disabled widget gets a fixed shadow of 0.5 and no highlight, whatever the hover or
            // press fade.
            if (isDisabled.get()) {
                batch.shader.let { shader ->
                    shader.h()
                    c.b.a.g.g_2.a(shader.b("u_highlight"), 0f)
                }
                batch.shader.let { shader ->
                    shader.h()
                    c.b.a.g.g_2.a(shader.b("u_shadow"), 0.5f)
                }
            } else {
                // Hover highlight is dropped while pressed so the two effects never add up.
                val hover = if (isHovered() && !isPressed()) 0.3f else 0f
                batch.shader.let { shader ->
                    shader.h()
                    c.b.a.g.g_2.a(
                        shader.b("u_highlight"),
                        hover * actionStrength
                    )
                }
                val pressed = if (isPressed()) 0.5f else 0f
                batch.shader.let { shader ->
                    shader.h()
                    c.b.a.g.g_2.a(
                        shader.b("u_shadow"),
                        pressed * actionStrength
                    )
                }
            }
            batch.shader.let { shader ->
                shader.h()
                c.b.a.g.g_2.a(shader.b("u_opacity"), opacity)
            }
            disableColorModulation(batch)
            true
        } else false
    }

    fun enableColorModulation(batch: a) {
        val shader = batch.shader
        shader.h()
        c.b.a.g.g_2.f(shader.b("u_use_color"), 0)
    }

    fun click(button: Int = 0) {
        // A disabled widget fires no callbacks and plays no sound.
        if (isDisabled.get()) return
        clickCallbacks.forEach { it(button) }
        clickPack.clickSound.play()
    }

    override fun act(delta: Float) {
        super.act(delta)
        if (isHovered() || isPressed())
            if (actionAccumulator < ACTION_TIME)
                actionAccumulator += delta
    }

    private var cache: c_2? = null
        set(value) {
            field?.dispose(); field = value}

    override fun dispose() {
        cache?.dispose()
    }

    fun drawEnd(batch: a, x: Float, y: Float) {
        if (dirtyFlag && cache != null) {
            // Cleared here, so later frames reuse the cache until opacity, the disabled state or
            // the fade changes.
            dirtyFlag = false
            batch.end()
            batch.shader = null
            stackEnd(cache!!)
            (cache!!.i() as p?)?.g()
            // 3553 is GL_TEXTURE_2D
            c.b.a.g.f.a(3553)
            batch.projectionMatrix = matrixCache
            batch.begin()
        }
        if (cache != null) {
            batch.color = b_2.e
            // Drawing from y + height with a negative height flips the cache vertically.
            batch.draw(
                (cache!!.i() as p?)!!,
                x,
                y + height,
                width,
                -height
            )
        }
    }

    private val clickCallbacks = mutableListOf<(Int) -> Unit>()

    override fun mouseDown(x: Float, y: Float, button: Int) {
        super.mouseDown(x, y, button)
        // Restarts the fade from zero.
        actionAccumulator = 0f
        dirtyFlag = true
    }
    override fun mouseLost(x: Float, y: Float) {
        super.mouseLost(x, y)
        actionAccumulator = 0f
        dirtyFlag = true
    }
    override fun mouseUp(x: Float, y: Float, button: Int) {
        if (isPressed()) {
            dirtyFlag = true
            // Runs before super.mouseUp while isPressed() is still true.
            click(button)
            act(0f)
        }
        super.mouseUp(x, y, button)
    }

    fun onClick(callback: (Int) -> Unit) {
        clickCallbacks.add(callback)
    }

    companion object {
        const val ACTION_TIME = 1f / 12f
    }
}
