package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

/**
 * Only this screen passes flip = true. The role is placed at (200, 260).
 */
val IntroComixAct2Screen2: ScreenBuilder.() -> Unit = {
    role(
        role = Role.BARD_THINK,
        x = 200f,
        y = 260f,
        flip = true,
        action = IntroComixAct2Screen2Role1,
    )
}
