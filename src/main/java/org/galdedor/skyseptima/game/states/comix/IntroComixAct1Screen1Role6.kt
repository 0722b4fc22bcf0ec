/*
 * Moves by (20, -80) and says HEART, then undoes the move, and its two adjacent flips cancel
 * before a final 1.5 wait.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.common.ActionBuilder

val IntroComixAct1Screen1Role6: ActionBuilder.() -> Unit = {
    translate(20f, -80f)

    wait()
    say(
        Emotion.HEART,
    )

    wait(0.5f)

    flip()
    translate(-20f, 80f)

    flip()

    wait(1.5f)
}
