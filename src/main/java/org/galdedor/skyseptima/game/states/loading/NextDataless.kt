package org.galdedor.skyseptima.game.states.loading

import org.galdedor.skyseptima.game.states.BaseSimpleStateDataless
import org.galdedor.skyseptima.game.states.StateManager
import kotlin.reflect.KClass

/**
 * A loading request that, once loading is done, switches to a state class that takes no data,
 * passing Unit.
 */
class NextDataless(container: LoadingContainer, val next: KClass<out BaseSimpleStateDataless>): Data(container)
{
    override fun switchWith(manager: StateManager) = manager.switchTo(next, Unit)
}
