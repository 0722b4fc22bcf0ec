/*
 * Places BARD_CHILL at (460, 120), and its script then moves it by 100 on x after a 0.5 wait.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

val IntroComixAct2Screen4: ScreenBuilder.() -> Unit = {
    role(
        role = Role.BARD_CHILL,
        x = 460f,
        y = 120f,
        action = IntroComixAct2Screen4Role1,
    )
}
