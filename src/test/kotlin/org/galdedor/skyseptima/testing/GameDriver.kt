package org.galdedor.skyseptima.testing

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics
import com.badlogic.gdx.math.Vector2
import java.io.File
import org.lwjgl.glfw.GLFW
import org.lwjgl.glfw.GLFWCursorPosCallbackI
import org.lwjgl.glfw.GLFWKeyCallbackI
import org.galdedor.skyseptima.MainGame
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.Root
import org.galdedor.skyseptima.engine.ui.common.getScreenX
import org.galdedor.skyseptima.engine.ui.common.getScreenY
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.SimpleState
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import kotlin.reflect.KClass

/**
 * Runs [MainGame] in [GdxHost] the way the desktop launcher does and drives it through its input
 * processor, as a player would.
 */
class GameDriver {
    val game = MainGame()

    val state: SimpleState<*>? get() = game.stateManager.currentState

    /** Starts the game and waits until a state is on top (the logo has gone). */
    fun start(): GameDriver {
        GdxHost.play(game)
        GdxHost.await("the first state", 60.0) { runCatching { game.stateManager.currentState != null }.getOrDefault(false) }
        return this
    }

    /** Starts the game and waits for the main menu, its intro animation skipped. */
    fun startAtMenu(): GameDriver = start().apply {
        awaitState(MainMenuState::class)
        key(Input.Keys.SHIFT_LEFT)
    }

    fun stop() = GdxHost.stop()

    /** Waits until the state on top is of [cls]. */
    fun <S : SimpleState<*>> awaitState(cls: KClass<S>, seconds: Double = 30.0): S {
        GdxHost.await("state ${cls.simpleName}, top is ${GdxHost.onGl { state?.let { it::class.simpleName } }}", seconds) { cls.isInstance(state) }
        @Suppress("UNCHECKED_CAST")
        return GdxHost.onGl { state } as S
    }

    fun <T> onGl(block: () -> T) = GdxHost.onGl(block)

    /** The node the query names in the top state's UI. */
    fun <N : Node> node(query: String): N = onGl { ui().querySingle<N>(query) ?: throw AssertionError("no node \"$query\"") }

    private fun ui(): Root = (state as BaseSimpleState<*>).ui

    /** Screen position (pixels, y down) of the middle of the node the query names. */
    fun screenOf(query: String): Vector2 = screenOf(node<Node>(query))

    /** Screen position (pixels, y down) of the middle of [n], a node of the top state's UI. */
    fun screenOf(n: Node): Vector2 = onGl {
        val root = ui()
        val world = Vector2(n.getScreenX() + n.x + n.width / 2, n.getScreenY() + n.y + n.height / 2)
        root.viewport.project(world)
        Vector2(world.x, Gdx.graphics.height - world.y)
    }

    /** Presses and releases the mouse on the node the query names. */
    fun tap(query: String) {
        val p = screenOf(query)
        tapAt(p.x.toInt(), p.y.toInt())
    }

    /** Presses and releases the mouse on [n] (for nodes with no id of their own). */
    fun tap(n: Node) {
        val p = screenOf(n)
        tapAt(p.x.toInt(), p.y.toInt())
    }

    fun tapAt(x: Int, y: Int, button: Int = 0) {
        onGl { Gdx.input.inputProcessor.touchDown(x, y, 0, button) }
        GdxHost.wait(0.05)
        onGl { Gdx.input.inputProcessor.touchUp(x, y, 0, button) }
        GdxHost.wait(0.05)
    }

    /** Presses [button] at (x1, y1), moves in [steps] to (x2, y2) and releases there (pixels, y down). */
    fun drag(x1: Int, y1: Int, x2: Int, y2: Int, button: Int = 0, steps: Int = 5) {
        onGl { Gdx.input.inputProcessor.touchDown(x1, y1, 0, button) }
        for (i in 1..steps) onGl { Gdx.input.inputProcessor.touchDragged(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0) }
        onGl { Gdx.input.inputProcessor.touchUp(x2, y2, 0, button) }
        GdxHost.wait(0.05)
    }

    /**
     * Moves the pointer to (x, y) (pixels, y down) as GLFW reports a moved mouse, for code that
     * polls Gdx.input.x/y.
     */
    fun pointTo(x: Int, y: Int) = onGl { glfw<GLFWCursorPosCallbackI>("cursorPosCallback").invoke(window(), x.toDouble(), y.toDouble()) }

    /**
     * Holds a key ([glfwKey], a GLFW key code) as GLFW reports a pressed key while [block] runs,
     * for code that polls Gdx.input.isKeyPressed.
     */
    fun <T> holding(glfwKey: Int, block: () -> T): T {
        onGl { glfw<GLFWKeyCallbackI>("keyCallback").invoke(window(), glfwKey, 0, GLFW.GLFW_PRESS, 0) }
        try {
            return block()
        } finally {
            onGl { glfw<GLFWKeyCallbackI>("keyCallback").invoke(window(), glfwKey, 0, GLFW.GLFW_RELEASE, 0) }
        }
    }

    /** The backend's own callback for the GLFW events of the window. */
    private fun <C> glfw(name: String): C = DefaultLwjgl3Input::class.java.getDeclaredField(name)
        .apply { isAccessible = true }.get(Gdx.input).let { @Suppress("UNCHECKED_CAST") (it as C) }

    private fun window() = (Gdx.graphics as Lwjgl3Graphics).window.windowHandle

    fun key(keycode: Int) {
        onGl { Gdx.input.inputProcessor.keyDown(keycode) }
        onGl { Gdx.input.inputProcessor.keyUp(keycode) }
    }

    /** Types [text] as a keyboard does: each character's key goes down, the character is typed, the key goes up. */
    fun type(text: String) = text.forEach { c ->
        val keycode = when (c) {
            ' ' -> Input.Keys.SPACE
            '\b' -> Input.Keys.DEL
            '\u007f' -> Input.Keys.FORWARD_DEL
            '_' -> Input.Keys.MINUS
            else -> Input.Keys.valueOf(c.uppercase())
        }
        onGl { Gdx.input.inputProcessor.run { keyDown(keycode); keyTyped(c); keyUp(keycode) } }
    }

    companion object {
        /** The local save folder of the test run (target/test-run/save). */
        val save = File("save")

        /**
         * Clears the local save folder. With [settled], writes what a player has after the first
         * start (settings and one current profile), so the calibrations and the profile select
         * don't come first.
         */
        fun resetSave(settled: Boolean = true) {
            save.deleteRecursively()
            if (!settled) return
            save.mkdirs()
            File(save, "settings.json").writeText("""{"soundVolume":0.5,"musicVolume":0.5,"offset":{"input":0.0,"audio":0.0},"isClassicControl":true,"isBeatVisual":true,"language":"ENG"}""")
            File(save, "save0.save").writeText("""{"name":"Tester"}""")
            File(save, "last.txt").writeText("0")
        }
    }
}
