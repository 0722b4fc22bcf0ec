/*
 * Stages intro panel five, with GIRL_POINTS and the balcony at their usual spots and BARD_HAPPY
 * moved to (200, 40).
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

val IntroComixPanel5: ScreenBuilder.() -> Unit = {
    role(Role.GIRL_POINTS, 408f, 312f) {
        wait()
    }
    role(Role.BALCONY, 367f, 250f) {
        wait()
    }
    role(Role.BARD_HAPPY, 200f, 40f) {
        // The bard's block holds one action, a QUESTION.
        say(Emotion.QUESTION)
    }
}
