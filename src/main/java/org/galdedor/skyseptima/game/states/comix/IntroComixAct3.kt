package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.common.ActBuilder

/**
 * Five screens are declared in this order; moving a call changes their sequence.
 */
internal object IntroComixAct3 : (ActBuilder) -> Unit {
    override fun invoke(builder: ActBuilder) {
        with(builder) {
            screen(IntroComixAct3Screen1)
            screen(IntroComixAct3Screen2)
            screen(IntroComixAct3Screen3)
            screen(IntroComixAct3Screen4)
            screen(IntroComixAct3Screen5)
        }
    }
}
