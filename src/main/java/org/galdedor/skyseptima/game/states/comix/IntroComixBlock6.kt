/*
 * Defines the sixth intro act as an ActBuilder lambda: three prebuilt screens, then one screen
 * built inline.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ActBuilder

val IntroComixBlock6: ActBuilder.() -> Unit = {

    screen(IntroComixAct6Screen1)
    screen(IntroComixAct6Screen2)
    screen(IntroComixAct6Screen3)

    screen {
        // Only this role gets an action argument; BARD_CHILL gets a translate block instead.
        role(Role.HIDDEN_PATH, x = 335f, y = 281f, action = IntroComixAct6Screen4Action1)
        role(Role.BARD_CHILL, x = 160f, y = 120f) {
            translate(200f, 140f, 2f)
        }
    }

}
