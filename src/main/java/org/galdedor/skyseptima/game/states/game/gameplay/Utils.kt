package org.galdedor.skyseptima.game.states.game.gameplay

import org.galdedor.skyseptima.engine.resources.music.Mixer
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.gameplay.instruments.Instrumentary
import org.galdedor.skyseptima.game.resources.music.Dj
import org.galdedor.skyseptima.game.states.game.GameStage
import org.galdedor.skyseptima.game.states.game.GameUi

/**
 * Shortcuts that forward to gameControl; each access reads the property anew, so nothing is cached
 * on the Gameplay.
 */
val Gameplay.combo: Combo get() = gameControl.combo

val Gameplay.stage: GameStage get() = gameControl.stage
val Gameplay.ui: GameUi get() = gameControl.ui

val Gameplay.dj: Dj get() = gameControl.dj
val Gameplay.mixer: Mixer get() = gameControl.mixer

val Gameplay.instrumentary: Instrumentary get() = gameControl.instrumentary
