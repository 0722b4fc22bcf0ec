/*
 * Defines the first intro act as a single screen, IntroComixAct1Screen1.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.common.ActBuilder

val IntroComixAct1: ActBuilder.() -> Unit = {
    screen(IntroComixAct1Screen1)
}
