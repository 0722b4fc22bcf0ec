/*
 * Stages intro panel three: the girl changes from GIRL_CHILL to GIRL_FRUSTRATED, while the bard's
 * block, given to roleRepeat rather than role, moves out and back along x.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

val IntroComixPanel3: ScreenBuilder.() -> Unit = {
    role(Role.GIRL_CHILL, 408f, 312f) {
        say(Emotion.QUESTION)
        wait(0.5f)
        changeRole(Role.GIRL_FRUSTRATED)
        say(Emotion.FRUSTRATION)
    }
    role(Role.BALCONY, 367f, 250f) {
        wait()
    }
    roleRepeat(Role.BARD_SING, 120f, 30f) {
        translate(400f, 0f)
        say(
            Emotion.HEART, Emotion.MUSIC, Emotion.HEART,
            Emotion.MUSIC, Emotion.MUSIC, Emotion.HEART,
        )
        wait(0.5f)
        flip()
        // The offsets +400 and -400 sum to zero along x, and flip is called twice in the block.
        translate(-400f, 0f)
        say(
            Emotion.MUSIC, Emotion.HEART, Emotion.HEART,
            Emotion.MUSIC, Emotion.HEART, Emotion.MUSIC,
        )
        wait(0.5f)
        flip()
    }
}
