/*
 * Data-free GameEvent with a single shared instance, so every sender emits the same object.
 */
package org.galdedor.skyseptima.game.events

object BeatEvent : GameEvent()
