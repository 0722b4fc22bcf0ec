/*
 * Builds the second screen of act six, where the bard flips twice, shows a catch-and-question pair
 * of emotions and then waits.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

internal object IntroComixAct6Screen2 : (ScreenBuilder) -> Unit {
    override fun invoke(builder: ScreenBuilder) {
        // The x of 360 equals the 460 start of Screen1 minus its 100-unit move to the left.
        builder.role(Role.BARD_THINK, 360f, 120f) {
            flip()
            flip()
            say(Emotion.CATCH, Emotion.QUESTION)
            wait()
        }
    }
}
