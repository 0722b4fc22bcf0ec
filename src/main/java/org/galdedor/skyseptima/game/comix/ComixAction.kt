/*
 * Pairs an action type with a duration and an optional following action.
 */
package org.galdedor.skyseptima.game.comix

class ComixAction(val type: ComixActionType, val duration: Float) {
    var next: ComixAction? = null
}
