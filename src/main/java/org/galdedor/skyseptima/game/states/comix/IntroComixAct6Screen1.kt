/*
 * Builds the first screen of act six, where the bard is placed at (460, 120) with the extra true
 * flag and moves 100 to the left.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

internal object IntroComixAct6Screen1 : (ScreenBuilder) -> Unit {
    override fun invoke(builder: ScreenBuilder) {
        builder.role(Role.BARD_THINK, 460f, 120f, true) {
            translate(-100f, 0f)
        }
    }
}
