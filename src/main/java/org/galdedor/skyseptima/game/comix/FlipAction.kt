/*
 * Marks a comix action as a flip, with no parameters.
 */
package org.galdedor.skyseptima.game.comix

internal object FlipAction : ComixActionType()
