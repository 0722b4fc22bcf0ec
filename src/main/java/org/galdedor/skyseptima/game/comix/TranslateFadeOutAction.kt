/*
 * A translate type with the same dx and dy, kept as its own type.
 */
package org.galdedor.skyseptima.game.comix

internal class TranslateFadeOutAction(dx: Float, dy: Float) : TranslateAction(dx, dy)
