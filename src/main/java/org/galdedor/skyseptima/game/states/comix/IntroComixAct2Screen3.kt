package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

/**
 * Same role as the previous screen, at (560, 40) and without flip.
 */
val IntroComixAct2Screen3: ScreenBuilder.() -> Unit = {
    role(
        role = Role.BARD_THINK,
        x = 560f,
        y = 40f,
        action = IntroComixAct2Screen3Role1,
    )
}
