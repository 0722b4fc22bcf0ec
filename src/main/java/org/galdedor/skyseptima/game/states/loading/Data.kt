/*
 * Base for loading requests: assets to load, then a state switch.
 */
package org.galdedor.skyseptima.game.states.loading

import org.galdedor.skyseptima.game.states.StateManager

sealed class Data(val container: LoadingContainer)
{
    abstract fun switchWith(manager: StateManager)
}
