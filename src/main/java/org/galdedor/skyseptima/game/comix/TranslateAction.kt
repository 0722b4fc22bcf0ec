/*
 * A comix action type that holds a move by dx and dy.
 */
package org.galdedor.skyseptima.game.comix

internal open class TranslateAction(
  val dx: Float,
  val dy: Float
) : ComixActionType()
