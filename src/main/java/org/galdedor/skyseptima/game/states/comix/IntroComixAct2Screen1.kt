/*
 * Places one BARD_CHILL role at (300, 150) driven by IntroComixAct2Screen1Role1, and passes no
 * flip argument.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

val IntroComixAct2Screen1: ScreenBuilder.() -> Unit = {
    role(
        role = Role.BARD_CHILL,
        x = 300f,
        y = 150f,
        action = IntroComixAct2Screen1Role1,
    )
}
