/*
 * Flips the role twice after default waits, ending on its starting facing.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.common.ActionBuilder

val IntroComixAct1Screen1Role3: ActionBuilder.() -> Unit = {
    wait()
    flip()

    wait()
    flip()
}
