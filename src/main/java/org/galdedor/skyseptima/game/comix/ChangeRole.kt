/*
 * Action type that swaps an actor's role partway through the action.
 */
package org.galdedor.skyseptima.game.comix

class ChangeRole(val newRole: Role) : ComixActionType()
