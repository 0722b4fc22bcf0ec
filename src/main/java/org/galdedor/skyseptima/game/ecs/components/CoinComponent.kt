/*
 * Carries a coin's value, a consumer that accepts money and a consumed flag. reset clears only the
 * flag, so the coin counts as unconsumed again.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component

class CoinComponent(
        var value: Int = 0,
        var consumer: Consumer? = null,
        var isConsumed: Boolean = false
) : Component {

    override val id = 11

    interface Consumer {

        fun consumeMoney(money: Int)
    }

    override fun reset() {
        isConsumed = false
    }
}
