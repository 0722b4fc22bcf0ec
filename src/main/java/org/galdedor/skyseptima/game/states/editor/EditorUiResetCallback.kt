package org.galdedor.skyseptima.game.states.editor

/**
 * Default reset callback, which does nothing.
 */
object EditorUiResetCallback : () -> Unit {

    /**
     * Intentionally empty, for places that require a reset callback.
     */
    override fun invoke() {
        // nothing
    }
}
