/*
 * Moves a carnival role by (80, 20) and says SMILE, then undoes both the move and the facing.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.common.ActionBuilder

val IntroComixAct1Screen1Role2: ActionBuilder.() -> Unit = {
    translate(80f, 20f)

    say(
        Emotion.SMILE
    )

    wait()
    flip()
    translate(-80f, -20f)

    wait()
    flip()
}
