/*
 * Holds the unflipped BARD_THINK role on screen three for a single default wait.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.common.ActionBuilder

val IntroComixAct2Screen3Role1: ActionBuilder.() -> Unit = {
    wait()
}
