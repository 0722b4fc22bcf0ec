/*
 * Holds the flipped BARD_THINK role for a single default-length wait.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.common.ActionBuilder

val IntroComixAct2Screen2Role1: ActionBuilder.() -> Unit = {
    wait()
}
