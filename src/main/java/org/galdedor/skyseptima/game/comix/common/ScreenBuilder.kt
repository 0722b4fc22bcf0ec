/*
 * Collects actor and action-chain pairs for one screen in two lists. role adds to actions and
 * roleRepeat adds to repeats, and build passes repeats first, then actions, to Act.Screen.
 */
package org.galdedor.skyseptima.game.comix.common

import org.galdedor.skyseptima.game.comix.Act
import org.galdedor.skyseptima.game.comix.ComixAction
import org.galdedor.skyseptima.game.comix.ComixActor
import org.galdedor.skyseptima.game.comix.Role

class ScreenBuilder {
    val actions: MutableList<Pair<ComixActor, ComixAction>> = mutableListOf()
    val repeats: MutableList<Pair<ComixActor, ComixAction>> = mutableListOf()

    fun build(): Act.Screen = Act.Screen(repeats, actions)

    fun role(
        role: Role,
        x: Float = 0f,
        y: Float = 0f,
        flip: Boolean = false,
        action: ActionBuilder.() -> Unit
    ) {
        // Each call uses a new ActionBuilder, so the block must add at least one action or build
        // throws.
        actions.add(
            ComixActor(role, x, y, flip) to ActionBuilder().apply(action).build()
        )
    }

    fun roleRepeat(
        role: Role,
        x: Float = 0f,
        y: Float = 0f,
        flip: Boolean = false,
        action: ActionBuilder.() -> Unit,
    ) {
        repeats.add(
            ComixActor(role, x, y, flip) to ActionBuilder().apply(action).build()
        )
    }
}
