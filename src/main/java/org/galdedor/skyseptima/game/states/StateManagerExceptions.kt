/*
 * Groups the exceptions StateManager throws when navigation finds too few stacked states, no
 * current state, or no earlier state of the requested class.
 */
package org.galdedor.skyseptima.game.states

import kotlin.reflect.KClass
import org.galdedor.skyseptima.engine.states.BaseState

abstract class StateManagerExceptions {
    class NoStatesInStack : Exception("Trying to access previous states, but there is none of them !")
    class NoCurrentState : Exception("It's appear that there is no current state. Try to switchTo(...) one for a start.")
    class StateNotFound(state: KClass<out BaseState<*>>): Exception("There is no ${state.simpleName} in the previous opened stated")
}
