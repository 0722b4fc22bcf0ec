/*
 * Chains four screens in order, with screens 2 and 3 using BARD_THINK and screens 1 and 4 using
 * BARD_CHILL.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.common.ActBuilder

val IntroComixAct2: ActBuilder.() -> Unit = {
    screen(IntroComixAct2Screen1)
    screen(IntroComixAct2Screen2)
    screen(IntroComixAct2Screen3)
    screen(IntroComixAct2Screen4)
}
