/*
 * Flips, shifts by -30 on x, then after wait(0.5f) flips back and shifts by +30.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.common.ActionBuilder

val IntroComixAct1Screen1Role5: ActionBuilder.() -> Unit = {
    wait()
    flip()

    wait()
    translate(-30f, 0f)

    wait(0.5f)
    flip()
    translate(30f, 0f)
}
