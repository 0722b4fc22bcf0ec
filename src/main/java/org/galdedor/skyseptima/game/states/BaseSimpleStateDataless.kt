/*
 * Routes the Unit creation hook to a parameterless onCreate, which runs after the base setup.
 */
package org.galdedor.skyseptima.game.states

/**
 * Dataless version of [BaseSimpleState].
 */
abstract class BaseSimpleStateDataless(
    statePackage: StatePackage,
) : BaseSimpleState<Unit>(statePackage) {
    override fun onCreate(data: Unit) {
        super.onCreate(data)
        onCreate()
    }

    open fun onCreate() {}
}
