/*
 * Tracks whether an entity's death animation is ready, in progress or done. reset returns it to
 * ready so it can play again.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component

class DeathAnimationComponent(
        var status: Status = Status.READY
) : Component {

    enum class Status {
        READY,
        IN_PROGRESS,
        DONE
    }

    override val id = 17

    override fun reset() {
        status = Status.READY
    }
}
