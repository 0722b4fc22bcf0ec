package org.galdedor.skyseptima.game.states.loading

import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StateManager
import kotlin.reflect.KClass

/**
 * A loading request that, once loading is done, switches to a state class and hands it the stored
 * value of type T.
 */
class NextWithData<T>(container: LoadingContainer, val next: KClass<out BaseSimpleState<T>>, val data: T): Data(container)
{
    override fun switchWith(manager: StateManager) = manager.switchTo(next, data)
}
