/*
 * A comix action type that holds the emotions to show, in order.
 */
package org.galdedor.skyseptima.game.comix

internal class SayAction(vararg emotion: Emotion) : ComixActionType() {
  val emotions = emotion.toList()
}
