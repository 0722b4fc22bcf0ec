/*
 * Turns plain taps into hit events by forwarding every InputProcessor callback to a libGDX
 * GestureDetector, whose adapter reports recognised taps back. For a tap with button 0 it emits a
 * HitEvent on the emitter at the tap's coordinates. The accuracy is judged by the dj's track, or
 * is a fixed GREAT when no dj is given.
 */
package org.galdedor.skyseptima.game.events.emitters.input

import com.badlogic.gdx.input.GestureDetector
import com.badlogic.gdx.math.Vector2

import org.galdedor.skyseptima.game.resources.music.Accuracy
import org.galdedor.skyseptima.game.resources.music.Dj

/**
 * Классический "тычка" в экран, с определением качества нажатия
 */
class ClassicInputDetector(
    val dj: Dj? = null,
    override val emitter: InputEventEmitter =  InputEventEmitter(),
) : InputDetector {
    /**
     * It sees only the input that the forwarding methods below pass to it, so removing any of them
     * can stop taps from being recognised.
     */
    val gesture = GestureDetector(Adapter())

    /**
     * Inner class so it can reach dj and emitter of the enclosing detector.
     */
    inner class Adapter : GestureDetector.GestureAdapter(){
        override fun tap(x: Float, y: Float, count: Int, button: Int): Boolean {
            // Taps with any other button are swallowed: they return true without emitting
            // anything.
            if (button != 0) return true

                // track.hit() is called only here, once per accepted tap.
                if (dj != null) {
                    emitter.hit(
                        Vector2(x, y),
                        dj.track.hit()
                    )
                } else {
                    emitter.hit(
                        Vector2(x, y),
                        Accuracy.GREAT
                    )
                }
            return true
        }

    }


    override fun act(delta: Float) {
    }

    /**
     * Each callback from here on passes straight to the gesture detector and returns its answer.
     */
    override fun keyDown(keycode: Int): Boolean {
        return gesture.keyDown(keycode)
    }

    override fun keyTyped(character: Char): Boolean {
        return gesture.keyTyped(character)
    }

    override fun keyUp(keycode: Int): Boolean {
        return gesture.keyUp(keycode)
    }

    override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
        return gesture.mouseMoved(screenX, screenY)
    }

    override fun scrolled(amountX: Float, amountY: Float): Boolean {
        return gesture.scrolled(amountX, amountY)
    }

    override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        return gesture.touchDown(screenX, screenY, pointer, button)
    }

    override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean {
        return gesture.touchDragged(screenX, screenY, pointer)
    }

    override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        return gesture.touchUp(screenX, screenY, pointer, button)
    }

}
