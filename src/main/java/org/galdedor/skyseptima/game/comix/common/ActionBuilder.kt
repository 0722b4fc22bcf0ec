/*
 * Turns a sequence of DSL calls into a linked chain of ComixAction. Each helper appends one action
 * with its kind and duration, and build links them in the order they were added.
 */
package org.galdedor.skyseptima.game.comix.common

import org.galdedor.skyseptima.game.comix.ChangeRole
import org.galdedor.skyseptima.game.comix.ComixAction
import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.FadeIn
import org.galdedor.skyseptima.game.comix.FadeOut
import org.galdedor.skyseptima.game.comix.FlipAction
import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.SayAction
import org.galdedor.skyseptima.game.comix.TranslateAction
import org.galdedor.skyseptima.game.comix.TranslateFadeOutAction
import org.galdedor.skyseptima.game.comix.WaitAction

class ActionBuilder {
    var actions: MutableList<ComixAction> = mutableListOf()

    // Chains every action to the one after it and returns the head of the chain
    fun build(): ComixAction = actions.apply {
        // For [a, b, c], reduce sets a.next = b, then b.next = c, and yields c, after which
        // first() returns a. The last action's next is left as it was. An empty list makes reduce
        // throw, so at least one action must be added first.
        this.reduce { a, b ->
            b.apply { a.next = b }
        }
    }.first()

    fun changeRole(newRole: Role, duration: Float = .3f) {
        actions.add(ComixAction(ChangeRole(newRole), duration))
    }

    fun fadeIn(duration: Float = 2f) {
        actions.add(ComixAction(FadeIn, duration))
    }

    fun fadeOut(duration: Float = 2f) {
        actions.add(ComixAction(FadeOut, duration))
    }

    fun flip(duration: Float = .3f) {
        actions.add(ComixAction(FlipAction, duration))
    }

    /**
     * The emotions are spread into SayAction in the order given.
     */
    fun say(vararg emotion: Emotion, duration: Float = .5f) {
        actions.add(ComixAction(SayAction(*emotion), duration))
    }

    fun translate(dx: Float, dy: Float, duration: Float = 1f) {
        actions.add(ComixAction(TranslateAction(dx, dy), duration))
    }

    fun translateFadeOut(dx: Float, dy: Float, duration: Float = 1f) {
        actions.add(ComixAction(TranslateFadeOutAction(dx, dy), duration))
    }

    fun wait(duration: Float = 1f) {
        actions.add(ComixAction(WaitAction, duration))
    }
}
