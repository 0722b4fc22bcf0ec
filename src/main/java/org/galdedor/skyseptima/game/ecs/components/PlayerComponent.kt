/*
 * Keeps the player's hit callback, the last instrument and a sparkle accumulator. reset clears the
 * last two and keeps the callback.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument

class PlayerComponent(
        var hitConsumer: Consumer,
        var lastInstrument: Instrument? = null,
        var produceSparklesAcc: Float? = null
) : Component {
    override val id: Int = 13

    override fun reset() {
        lastInstrument = null
        produceSparklesAcc = null
    }

    /**
     * Receives the entity the player struck and a speed value.
     */
    interface Consumer {
        fun whenPlayerHit(with: GameEntity, speed: Float)
    }
}
