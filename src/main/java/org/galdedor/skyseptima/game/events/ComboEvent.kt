/*
 * Event carrying the new combo count together with the previous one.
 */
package org.galdedor.skyseptima.game.events

data class ComboEvent(
    val combo: Int,
    val prevCombo: Int
) : GameEvent()
