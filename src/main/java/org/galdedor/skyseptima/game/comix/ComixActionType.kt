/*
 * Sealed root of the action types that ComixActor branches over in its when blocks.
 */
package org.galdedor.skyseptima.game.comix

sealed class ComixActionType
