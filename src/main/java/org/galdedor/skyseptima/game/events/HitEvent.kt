/*
 * Event pairing the coordinates of a hit with the accuracy judged for it.
 */
package org.galdedor.skyseptima.game.events

import com.badlogic.gdx.math.Vector2

import org.galdedor.skyseptima.game.resources.music.Accuracy

data class HitEvent(
    val coords: Vector2,
    val accuracy: Accuracy
) : GameEvent()
