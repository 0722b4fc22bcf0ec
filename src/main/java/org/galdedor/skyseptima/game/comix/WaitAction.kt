/*
 * Marks a comix action as a wait, with no parameters.
 */
package org.galdedor.skyseptima.game.comix

internal object WaitAction : ComixActionType()
