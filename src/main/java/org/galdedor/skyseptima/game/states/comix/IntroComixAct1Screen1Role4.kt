/*
 * Flips before each default wait, so the two flips restore the facing.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.common.ActionBuilder

val IntroComixAct1Screen1Role4: ActionBuilder.() -> Unit = {
    flip()
    wait()
    flip()
    wait()
}
