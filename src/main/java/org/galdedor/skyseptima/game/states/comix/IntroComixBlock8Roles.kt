/*
 * Adds a repeating STAR and a BARD_FLY that starts above the screen at y -100 to a ScreenBuilder.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

val IntroComixBlock8Roles: ScreenBuilder.() -> Unit = {

    roleRepeat(Role.STAR, x = 700f, y = 200f) {

        // The offsets +10 and -10 sum to zero across each repeat.
        translate(0f, 10f)
        translate(0f, -10f)

    }

    role(Role.BARD_FLY, x = 200f, y = -100f) {
        translate(0f, 300f, 0.5f)
    }

}
