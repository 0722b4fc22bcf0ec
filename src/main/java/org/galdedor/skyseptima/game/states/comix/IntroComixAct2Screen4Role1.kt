/*
 * Calls say before any wait, then after wait(0.5f) translates by (100, 0).
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.common.ActionBuilder

val IntroComixAct2Screen4Role1: ActionBuilder.() -> Unit = {
    say(
        Emotion.HOUSE,
        Emotion.QUESTION,
    )

    wait(0.5f)
    translate(100f, 0f)
}
