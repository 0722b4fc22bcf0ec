/*
 * Tracks an entity's team, health and life state, with a Consumer to be told of death; reset
 * restores full hp and the FREE state but keeps team, invincibility and cooldown.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component

class StatusComponent(
    var consumer: Consumer? = null,

    var state: State = State.FREE,

    var team: Team = Team.GOOD,

    var hp: Int = 1,
    var maxHp: Int = hp,

    var isInvincible: Boolean = false,

    var hitCooldown: Float = 0f,

) : Component {

    interface Consumer {
        fun entityDied(status: StatusComponent)
    }

    enum class State {
        FREE,
        ATTACK,
        DEAD
    }

    enum class Team {
        GOOD,
        BAD,
        COLLECTIBLES;

        /**
         * One-directional: GOOD.consumeOrKill(COLLECTIBLES) is true but
         * COLLECTIBLES.consumeOrKill(GOOD) is false.
         */
        fun consumeOrKill(with: Team): Boolean {
            return (this == GOOD && with == COLLECTIBLES) ||
                (this == BAD && with == GOOD) ||
                (this == GOOD && with == BAD)
        }
    }

    override fun reset() {
        hp = maxHp
        state = State.FREE
    }

    override val id = 6
}
