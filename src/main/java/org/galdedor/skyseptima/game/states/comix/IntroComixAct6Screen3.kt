/*
 * Builds the third screen of act six: a hidden path fades in at (335, 281) and waits, while the
 * bard at (160, 120) pauses 3, turns happy and smiles.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

internal object IntroComixAct6Screen3 : (ScreenBuilder) -> Unit {
    override fun invoke(builder: ScreenBuilder) {
        builder.role(Role.HIDDEN_PATH, 335f, 281f) {
            fadeIn()
            wait()
        }

        builder.role(Role.BARD_THINK, 160f, 120f) {
            wait(3f)
            changeRole(Role.BARD_HAPPY)
            say(Emotion.SMILE)
        }
    }
}
