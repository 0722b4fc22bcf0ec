/*
 * Extension shortcuts that let any Gameplay reach the shared objects on its gameControl without
 * repeating the property chain. The mixer is exposed as a property; the others are functions.
 */
package org.galdedor.skyseptima.game.states.game.gameplay

import org.galdedor.skyseptima.engine.resources.music.Mixer
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.gameplay.instruments.Instrumentary
import org.galdedor.skyseptima.game.resources.music.Dj
import org.galdedor.skyseptima.game.states.game.GameStage
import org.galdedor.skyseptima.game.states.game.GameUi

fun Gameplay.getCombo(): Combo = gameControl.combo

fun Gameplay.getStage(): GameStage = gameControl.stage
fun Gameplay.getUi(): GameUi = gameControl.ui

fun Gameplay.getDj(): Dj = gameControl.dj
val Gameplay.mixer: Mixer get() = gameControl.mixer

fun Gameplay.getInstrumentary(): Instrumentary = gameControl.instrumentary
