/*
 * Classifies gestures of the first pointer into instrument actions and reports them as hits.
 * touchDown records the start point and begins a hold. act, which must run every frame, adds delta
 * to the hold time and may end the hold early. touchUp ends any hold that is left. A short still
 * press selects Lute, a long still press Tambourine, a quick drag Shawm, and a slow drag switches
 * to Lyre, after which each release emits a GREAT hit. The scratch vectors tmp and tmp2 are shared
 * by all these steps.
 */
package org.galdedor.skyseptima.game.events.emitters.input

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2

import org.galdedor.skyseptima.game.gameplay.instruments.Instrumentary
import org.galdedor.skyseptima.game.gameplay.instruments.Lute
import org.galdedor.skyseptima.game.gameplay.instruments.Lyre
import org.galdedor.skyseptima.game.gameplay.instruments.Shawm
import org.galdedor.skyseptima.game.gameplay.instruments.Tambourine
import org.galdedor.skyseptima.game.resources.music.Accuracy
import org.galdedor.skyseptima.game.resources.music.Dj
import org.galdedor.skyseptima.game.states.game.GameStage

/**
 * Кастомный "тычка" в экран для потока
 */
class FlowInputDetector(
    val dj: Dj?,
    val instrumentary: Instrumentary,
    val stage: GameStage,
    override val emitter: InputEventEmitter = InputEventEmitter(),
) : InputDetector {
    companion object {
        /**
         * Seconds; a hold that left the start area counts as a swipe only if it is released before
         * this.
         */
        const val SWIPE_TIME = 0.3f
        /**
         * Seconds; a still press released before this is a tap, and one held longer becomes a
         * tambourine.
         */
        const val TAP_TIME = 0.2f
        /**
         * Pixel radius around holdStartPosition that still counts as the same spot.
         */
        const val AREA_LEN = 20

        const val LUTE_DIST_MAX = 0.7f

    }

    val holdStartPosition = Vector2()
    var isHolding = false
    var holdingTime = 0f
    val tmp = Vector2()
    val tmp2 = Vector2()

    /**
     * Strict check on screen pixels: start (100,100) and point (112,116) are exactly 20 apart, so
     * they are not the same area.
     */
    private fun isAreaTheSame(screenX: Int, screenY: Int): Boolean {
        tmp.set(holdStartPosition)
        tmp.x -= screenX
        tmp.y -= screenY

        return tmp.len() < AREA_LEN
    }

    override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        if (pointer == 0) {
            isHolding = true
            holdStartPosition.x = screenX.toFloat()
            holdStartPosition.y = screenY.toFloat()


            return true
        }
        return false
    }

    private fun fakeLuteJump(x: Int, y: Int) {
        instrumentary.select(Lute::class)
        tmp.set(stage.player.position.x, stage.player.position.y).also(stage::coordsToScreen)
        // With a screen width of 1000 and a tap 350 px from the player: 350/1000/0.7 = 0.5, so
        // dist is 0.5 and the target rises 4 units. Directly at the player it rises 8; at 700 px
        // or more it rises 0.
        val dist = 1f - (Math.abs(x - tmp.x) / stage.viewport.screenWidth / LUTE_DIST_MAX).coerceIn(
            0f, 1f
        )
        tmp.set(0f, stage.player.position.y + 8f * dist).also(stage::coordsToScreen)
        tmp.x = x.toFloat()
        // Without a dj or track the lute stays selected, but no hit is sent.
        emitter.hit(tmp, dj?.track?.hit() ?: return)
    }

    private fun fakeTambourine() {
        instrumentary.select(Tambourine::class)
        emitter.hit(Vector2(), dj?.track?.hit() ?: return)
    }

    private fun fakeShawmAttack(x:Int, y:Int){
        instrumentary.select(Shawm::class)
        tmp.set(stage.player.position.x, stage.player.position.y).also(stage::coordsToScreen)
        // Drag from hold start to release, scaled by 1.3: a 60 px drag to the right puts the
        // target 78 px right of the player's screen point.
        tmp2.set(x - holdStartPosition.x, y - holdStartPosition.y).scl(1.3f)
        tmp.add(tmp2)
        emitter.hit(tmp, dj?.track?.hit() ?: return)
    }

    private fun fakeLyre(x: Int, y:Int) {
        emitter.hit(tmp.set(x.toFloat(), y.toFloat()), Accuracy.GREAT)
    }

    override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        // In Lyre mode every release of the first pointer emits, whether or not a hold is still
        // active.
        if (pointer == 0 && instrumentary.selectedInstrument is Lyre){
            isHolding = false
            holdingTime = 0f
            fakeLyre(screenX, screenY)
            return true
        }

        if (pointer == 0 && isHolding) {
            isHolding = false

            if (isAreaTheSame(screenX, screenY)) {
                // A still hold past TAP_TIME emits nothing here; it is left to act, which fires
                // the tambourine.
                if (holdingTime < TAP_TIME) {
                    fakeLuteJump(x = screenX, y = screenY)
                }
            } else if (holdingTime < SWIPE_TIME)
                fakeShawmAttack(screenX, screenY)

            holdingTime = 0f
            return true
        }

        return false
    }

    override fun act(delta: Float) {
        if (!isHolding) return

        holdingTime += delta
        // Gdx.input.x/y gives the current first-pointer position, so the hold is classified by
        // where the finger is now.
        if (isAreaTheSame(Gdx.input.x, Gdx.input.y)) {
            if (holdingTime > TAP_TIME) {
                fakeTambourine()
            } else return
        }
        else {
            if (holdingTime > SWIPE_TIME){
                instrumentary.select(Lyre::class)
            }else return
        }

        // Reached only after a tambourine or a switch to Lyre. Clearing the hold stops touchUp
        // from also firing a lute or shawm for the same press.
        isHolding = false
        holdingTime = 0f
    }

    /**
     * These callbacks return false, leaving the events unhandled for other processors.
     */
    override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
        return false
    }

    override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean {
        return false
    }

    override fun keyDown(keycode: Int): Boolean {
        return false
    }

    override fun keyUp(keycode: Int): Boolean {
        return false
    }

    override fun keyTyped(character: Char): Boolean {
        return false
    }

    override fun scrolled(amountX: Float, amountY: Float): Boolean {
        return false
    }
}
