/*
 * Scripts the bard with timed flips, moves, role changes and say calls, ending as BARD_THINK
 * saying HOUSE and QUESTION.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ActionBuilder

/**
 * Its two translate offsets sum to (-70, 50), and its two flips leave it facing as it started.
 */
val IntroComixAct1Screen1Role1: ActionBuilder.() -> Unit = {
    wait(2f)
    flip()

    wait(0.5f)
    changeRole(Role.BARD_HAPPY)
    say(
        Emotion.SMILE
    )

    wait()
    translate(-100f, -50f)

    changeRole(Role.BARD_SING)

    say(
        Emotion.MUSIC,
    )

    wait()
    changeRole(Role.BARD_HAPPY)

    wait()
    flip()
    translate(30f, 100f)

    wait(0.3f)
    changeRole(Role.BARD_THINK)

    say(
        Emotion.HOUSE,
        Emotion.QUESTION,
    )
}
