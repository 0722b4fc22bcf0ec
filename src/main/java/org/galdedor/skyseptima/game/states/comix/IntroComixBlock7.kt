/*
 * Builds a five-screen act where LUTE fades in and out beside the bard, whose role changes to
 * BARD_HAPPY, BARD_LUTE and then BARD_MOTION. Every screen restates each role's coordinates, so a
 * position only carries over when the numbers match by hand.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ActBuilder

val IntroComixBlock7: ActBuilder.() -> Unit = {

    screen {

        role(Role.LUTE, x = 473f, y = 237f) {
            fadeIn(1f)
            wait()
        }

        role(Role.BARD_CHILL, x = 860f, y = 120f, flip = true) {
            translate(-340f, -20f, 3f)
        }

    }

    screen {

        role(Role.LUTE, x = 473f, y = 237f) {
            say(Emotion.PRESENT)
        }

        // The previous screen's start (860, 120) plus its translate (-340, -20) gives this start
        // of 520, 100.
        role(Role.BARD_CHILL, x = 520f, y = 100f, flip = true) {
            wait(0.5f)
            flip()
            wait()
            flip()
            changeRole(Role.BARD_HAPPY)
            say(Emotion.QUESTION)
        }

    }

    screen {

        role(Role.LUTE, x = 473f, y = 237f) {
            fadeOut(1f)
        }

        // Starts as BARD_HAPPY because the previous screen ended on that role, at the same
        // position.
        role(Role.BARD_HAPPY, x = 520f, y = 100f, flip = true) {
            changeRole(Role.BARD_LUTE)
        }

    }

    screen {

        role(Role.BARD_LUTE, x = 520f, y = 100f, flip = true) {
            say(Emotion.MUSIC, Emotion.MUSIC, Emotion.MUSIC, Emotion.MUSIC)
        }

    }

    screen {

        role(Role.BARD_LUTE, x = 520f, y = 100f, flip = true) {
            wait(1f)
            say(Emotion.FRUSTRATION, Emotion.QUESTION)
            wait(0.5f)
            changeRole(Role.BARD_MOTION, 0.05f)
            translate(0f, 500f, 0.2f)
        }

    }

}
