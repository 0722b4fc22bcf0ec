/*
 * Reusable action pair whose +10 and -10 vertical offsets cancel out.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.common.ActionBuilder

val IntroComixBlock8Shake: ActionBuilder.() -> Unit = {
    translate(0f, 10f)
    translate(0f, -10f)
}
