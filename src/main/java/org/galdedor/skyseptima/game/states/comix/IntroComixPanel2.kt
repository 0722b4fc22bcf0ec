/*
 * Stages intro panel two: the girl and the balcony sit where panel one put them, and BARD_CHILL
 * starts at (120, 30) before changing to BARD_HAPPY.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

val IntroComixPanel2: ScreenBuilder.() -> Unit = {
    role(Role.GIRL_CHILL, 408f, 312f) {
        wait()
    }
    role(Role.BALCONY, 367f, 250f) {
        wait()
    }
    role(Role.BARD_CHILL, 120f, 30f) {
        say(Emotion.QUESTION)
        wait()
        changeRole(Role.BARD_HAPPY)
        // One say call carries eight HEART emotions.
        say(
            Emotion.HEART, Emotion.HEART, Emotion.HEART, Emotion.HEART,
            Emotion.HEART, Emotion.HEART, Emotion.HEART, Emotion.HEART,
        )
    }
}
