/*
 * Input processor that also owns a hit emitter and gets an act(delta) hook for each frame.
 */
package org.galdedor.skyseptima.game.events.emitters.input

import com.badlogic.gdx.InputProcessor

interface InputDetector : InputProcessor {
	val emitter: InputEventEmitter

	fun act(delta: Float)
}
