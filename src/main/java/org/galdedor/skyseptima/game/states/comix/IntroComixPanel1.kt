/*
 * Stages intro panel one: three roles, each with an action block.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

val IntroComixPanel1: ScreenBuilder.() -> Unit = {
    role(Role.GIRL_CHILL, 408f, 312f) {
        wait()
    }
    role(Role.BALCONY, 367f, 250f){
        wait()
    }
    role(Role.BARD_CHILL, 20f, 30f){
        // Moving 100 along x from x 20 gives 120, the x at which IntroComixPanel2 places
        // BARD_CHILL.
        translate(100f, 0f)
    }
}
