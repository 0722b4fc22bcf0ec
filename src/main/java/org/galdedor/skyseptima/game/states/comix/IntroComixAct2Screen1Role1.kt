/*
 * Moves by (120, 0), changes to BARD_THINK between two flips, and ends facing as it began while
 * saying QUESTION.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ActionBuilder

val IntroComixAct2Screen1Role1: ActionBuilder.() -> Unit = {
    translate(120f, 0f)
    wait()
    flip()

    wait()
    changeRole(Role.BARD_THINK)

    wait()
    flip()

    say(
        Emotion.QUESTION,
    )
}
