/*
 * Stages intro panel four, with GIRL_THONK at the girl's usual (408, 312) spot and the bard's
 * block given to roleRepeat.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

val IntroComixPanel4: ScreenBuilder.() -> Unit = {
    role(Role.GIRL_THONK, 408f, 312f) {
        say(Emotion.QUESTION)
        // Two seconds separate QUESTION from IDEA.
        wait(2f)
        say(Emotion.IDEA)
    }
    role(Role.BALCONY, 367f, 250f) {
        wait()
    }
    roleRepeat(Role.BARD_SING, 400f, 50f) {
        flip()
        say(Emotion.MUSIC)
        flip()
        say(Emotion.HEART, Emotion.SMILE)
    }
}
