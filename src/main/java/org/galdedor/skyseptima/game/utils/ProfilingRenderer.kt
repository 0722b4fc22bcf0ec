/*
 * Builds and draws a text overlay of per-frame GL counters, frame rate, current state, state stack
 * and, when a stage is set, stage info. Each draw() call rebuilds the text, resets the viewport
 * and projection to the window size, and draws from the top-left corner. It then resets the
 * profiler, so each overlay shows only the counts since the previous draw.
 */
package org.galdedor.skyseptima.game.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Graphics
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.HdpiUtils
import com.badlogic.gdx.graphics.profiling.GLProfiler
import org.galdedor.skyseptima.game.states.EntityStage
import org.galdedor.skyseptima.game.states.StateManager

class ProfilingRenderer(
    val font: BitmapFont,
    val graphics: Graphics,
    val stateManager: StateManager
) {
    private val batch = SpriteBatch()
    /**
     * Enabled at construction so GL calls are counted from the first frame on.
     */
    private val profiler = GLProfiler(graphics).apply { enable() }

    var stage: EntityStage? = null

    private var text = ""

    private fun updateText() {
        // The leading blank line sets the stage section apart from the state lines it is appended
        // to. A null stage adds nothing.
        val stageText = stage?.let { stage ->
            """
                
            ----- Stage info -----
            Entities: ${stage.size}
            Camera position: ${stage.camera.position}
            Bodies: ${stage.world.bodies}
            Fixtures: ${stage.world.fixtures}
            """.trimIndent()
        } ?: ""

        // The stack leaves out its first entry and strips a trailing "State" from each name.
        text = """
            ----- Rendering info -----
            FPS (avg): ${graphics.framesPerSecond}
            Calls: ${profiler.calls}
            Draw calls: ${profiler.drawCalls}
            Shaders switches: ${profiler.shaderSwitches}
            Texture bindings: ${profiler.textureBindings}
            Vertexes: ${profiler.vertexCount.count}
            ----- State info -----
            Current: ${stateManager.currentState?.let { it::class.simpleName }}
            Stack: ${stateManager.watchClassStack().drop(1).map { it.simpleName!!.removeSuffix("State") }}
        """.trimIndent() + stageText
    }

    fun draw() {
        updateText()

        // Covers the whole window whatever viewport earlier rendering left set.
        HdpiUtils.glViewport(0, 0, Gdx.graphics.width, Gdx.graphics.height)

        batch.begin()
        batch.projectionMatrix.setToOrtho2D(0f, 0f, Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat())
        // BitmapFont draws downward from y, so y equal to the height puts the text at the top.
        font.draw(batch, text, 0f, graphics.height.toFloat())
        batch.end()

        // Counters are cleared every frame so the overlay shows per-frame values
        profiler.reset()
    }
}
