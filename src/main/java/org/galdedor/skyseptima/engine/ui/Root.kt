/*
 * Hosts a UI tree made of the viewport, a RootWrapper group holding rootNode as its single child,
 * an input processor and a debug shape renderer. Input events are unprojected from screen to world
 * coordinates and forwarded to the wrapper. act advances the wrapper and then runs queued layout
 * validation. draw sets the batch projection and renders from the world origin. rootNode is only
 * attached to the wrapper once act has run.
 */
package org.galdedor.skyseptima.engine.ui

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Disposable
import com.badlogic.gdx.utils.viewport.Viewport
import java.util.ArrayDeque
import org.galdedor.skyseptima.engine.ui.animation.AnimationFramework
import org.galdedor.skyseptima.engine.ui.animation.GroupAnimation
import org.galdedor.skyseptima.engine.ui.common.dispose

/**
 *
 * 인터페이스를 생성하는데 있어 최상단 노드로서 동작하는 추상 클래스입니다. 게임 내에서
 * 인터페이스를 구성할 때 이 Root 클래스를 상속받는 클래스를 선언해야 합니다.
 *
 * @param viewport 인터페이스에 반영할 viewport 입니다.
 */
abstract class Root(
    val viewport: Viewport
) : Disposable {
    var isDebug = false
    private val debugShapes = ShapeRenderer()

    /** 모든 집합에 영향을 끼치는 RootWrapper 입니다. */
    val rootWrapper = RootWrapper()

    /** 모든 입력 처리를 담당하는 InputProcessor 입니다. */
    val inputProcessor = RootInputProcessor()

    /** 시작 노드입니다. 인터페이스를 조작할 때 시작 지점이 됩니다. */
    abstract val rootNode: Node

    /**
     * 특정 애니메이션 그룹을 실행합니다.
     */
    fun animate(animation: GroupAnimation, delay: Float = 0f, repeat: Boolean = false): AnimationFramework<Group>.Handle {
        return rootWrapper.animate(animation, delay, repeat)
    }

    open fun act(delta: Float) {
        rootWrapper.act(delta)
        rootWrapper.passiveAct(delta)
    }

    override fun dispose() {
        rootWrapper.dispose()
        debugShapes.dispose()
    }

    open fun draw(batch: UiSpriteBatch) {
        viewport.apply()
        batch.projectionMatrix = viewport.camera.combined
        rootWrapper.draw(batch, 0f, 0f)

        if (isDebug) {
            // Ending the batch flushes its sprites and runs tasks queued with scheduleAtLast, so
            // the debug shapes land on top; the batch must arrive already begun, and it is begun
            // again so the caller's own end still pairs up.
            batch.end()
            debugShapes.projectionMatrix = viewport.camera.combined
            debugShapes.begin()
            rootWrapper.drawDebug(debugShapes, 0f, 0f)
            debugShapes.end()
            batch.begin()
        }
    }

    fun resize(width: Int, height: Int) {
        // Passing true recentres the camera; invalidateDeep then marks the wrapper's layouts for
        // recomputation against the new world size.
        viewport.update(width, height, true)
        rootWrapper.invalidateDeep()
    }

    inner class RootInputProcessor : InputAdapter() {

        /**
         * Remembers the last keyDown code so keyTyped can report it with the character; it is
         * never cleared, so later characters reuse the latest code.
         */
        var lastKeyCode: Int? = null

        private val tmp = Vector2()

        override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
            // tmp is unprojected in place from screen pixels to world coordinates, and the hit
            // test result decides whether the event counts as handled.
            viewport.unproject(tmp.set(screenX.toFloat(), screenY.toFloat()))
            rootWrapper.mouseOver(tmp.x, tmp.y)
            return rootWrapper.testHit(tmp.x, tmp.y)
        }

        override fun scrolled(amountX: Float, amountY: Float): Boolean {
            // Scroll events carry no position, so the current pointer is used; amountY is
            // truncated, so 0.5 becomes 0 and 1.7 becomes 1, and the event is always reported
            // handled.
            viewport.unproject(tmp.set(Gdx.input.x.toFloat(), Gdx.input.y.toFloat()))
            rootWrapper.scrolled(tmp.x, tmp.y, amountY.toInt())

            return true
        }

        override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
            viewport.unproject(tmp.set(screenX.toFloat(), screenY.toFloat()))
            rootWrapper.mouseDown(tmp.x, tmp.y, button)
            return rootWrapper.testHit(tmp.x, tmp.y)
        }

        override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
            viewport.unproject(tmp.set(screenX.toFloat(), screenY.toFloat()))
            rootWrapper.mouseUp(tmp.x, tmp.y, button)
            return rootWrapper.testHit(tmp.x, tmp.y)
        }

        override fun keyDown(keycode: Int): Boolean {
            lastKeyCode = keycode
            return false
        }

        override fun keyTyped(character: Char): Boolean {
            if( lastKeyCode != null )
                rootWrapper.keyPressed(lastKeyCode!!, character)
            return false
        }

        override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean {
            // Drags are treated as plain moves, and the pointer index is dropped.
            return mouseMoved(screenX, screenY)
        }
    }

    inner class RootWrapper : Group() {
        override val id = "root"
        override val root: Root get() = this@Root
        override val size: Int = 1
        override val width: Float get() = viewport.worldWidth
        override val height: Float get() = viewport.worldHeight
        override val contentWidth: Float get() = viewport.worldWidth
        override val contentHeight: Float get() = viewport.worldHeight
        override fun validateLayout() {}

        override fun indexOf(node: Node): Int = if (node == rootNode) 1 else -1
        override fun nodeAt(index: Int): Node = rootNode

        val validationQueue = ArrayDeque<Group>()

        override fun act(delta: Float) {
            // rootNode is attached lazily here because a subclass override is not yet initialised
            // while Root's own constructor runs.
            if (rootNode.parent == null) rootNode.parent = this
            super.act(delta)
            // Validation runs after all acting, so changes made this frame are laid out before
            // draw; groups are validated in the order they are popped from the queue's head.
            pushLayoutValidation(validationQueue)
            while (validationQueue.isNotEmpty())
                validationQueue.pop().validateLayout()
        }
    }

    init {
        // Lets begin() be called without giving a shape type.
        debugShapes.setAutoShapeType(true)
        resize(Gdx.graphics.width, Gdx.graphics.height)
    }
}
