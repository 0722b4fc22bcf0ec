/*
 * Supplies the first action of act six's fourth screen, which is one wait call with no arguments.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.common.ActionBuilder

internal object IntroComixAct6Screen4Action1 : (ActionBuilder) -> Unit {
    override fun invoke(builder: ActionBuilder) {
        builder.wait()
    }
}
