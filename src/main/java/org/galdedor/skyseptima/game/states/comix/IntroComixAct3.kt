/*
 * Lays out the third intro act as five comic panels, IntroComixPanel1 through IntroComixPanel5,
 * handed to the builder one after another.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.common.ActBuilder

internal object IntroComixAct3 : (ActBuilder) -> Unit {
    override fun invoke(builder: ActBuilder) {
        with(builder) {
            screen(IntroComixPanel1)
            screen(IntroComixPanel2)
            screen(IntroComixPanel3)
            screen(IntroComixPanel4)
            screen(IntroComixPanel5)
        }
    }
}
