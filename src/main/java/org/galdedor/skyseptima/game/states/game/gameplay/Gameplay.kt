/*
 * Defines the contract for a gameplay mode. Each mode exposes an InputProcessor and a GameControl
 * handle; through that handle it reaches the shared stage, UI, combo, instruments and audio, and
 * asks for a mode switch, level clear or game over. Lifecycle, drawing and per-frame hooks have
 * empty or true-returning defaults, so a mode overrides only what it needs.
 */
package org.galdedor.skyseptima.game.states.game.gameplay

import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.graphics.g2d.Batch

import org.galdedor.skyseptima.engine.resources.music.Mixer
import org.galdedor.skyseptima.game.events.GameEvent
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.gameplay.instruments.Instrumentary
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.profile.UpgradeBundle
import org.galdedor.skyseptima.game.resources.data.settings.SettingsFile
import org.galdedor.skyseptima.game.resources.music.Dj
import org.galdedor.skyseptima.game.states.game.GameStage
import org.galdedor.skyseptima.game.states.game.GameUi

interface Gameplay {
    interface GameControl {
        val instrumentary: Instrumentary
        val combo: Combo
        val stage: GameStage
        val ui: GameUi
        val dj: Dj
        val mixer: Mixer
        fun changeGameplay(type: GameplayType, extra: Any? = null)
        fun levelClear()
        fun gameOver()
    }

    val inputProcessor: InputProcessor
    val gameControl: GameControl

    fun create(upgrades: UpgradeBundle, settings: SettingsFile, zone: Zone) {}
    fun dispose() {}

    fun draw(batch: Batch) {}

    fun act(delta: Float) {}

    fun onChange(extra: Any? = null) {}
    fun onExitRequest() = true

    /**
     * Defaults to true; MotionGameplay overrides it to return false for every event.
     */
    fun onEvent(event: GameEvent) = true
}
