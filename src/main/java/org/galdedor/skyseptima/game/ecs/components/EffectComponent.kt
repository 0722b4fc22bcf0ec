/*
 * Describes a timed effect by id, with apply and revert callbacks, time values, a status and a
 * consumer that applies or reverts it.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component

class EffectComponent(
        var consumer: Consumer,
        var effectId: String = "",
        var apply: () -> Unit = {},
        var revert: () -> Unit = {},
        var time: Float = 0.0f,
        var timeCycle: Float = 0.0f,
        var status: Status = Status.READY
) : Component {

    override val id = 7


    enum class Status {
        READY,
        IN_PROGRESS,
        DONE
    }

    interface Consumer {

        fun applyEffect(effectComponent: EffectComponent)

        fun revertEffect(effectComponent: EffectComponent)
    }

    override fun reset() {
        // Only an effect in progress is reverted; READY or DONE ones are not, and afterwards
        // status and time are cleared so it starts fresh.
        if(status == Status.IN_PROGRESS) revert.invoke()
        status = Status.READY
        time = 0f
    }
}
