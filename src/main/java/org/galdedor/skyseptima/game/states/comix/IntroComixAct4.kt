/*
 * Builds the fourth intro act as a single screen in which the star role at (700, 200) repeats a
 * short up-and-down motion.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ActBuilder

internal object IntroComixAct4 : (ActBuilder) -> Unit {
    override fun invoke(builder: ActBuilder) {
        builder.screen {
            roleRepeat(Role.STAR, 700f, 200f) {
                // The two moves of +10 and -10 on y sum to zero, so each pass ends at the offset
                // it started from.
                translate(0f, 10f)
                translate(0f, -10f)
            }
        }
    }
}
