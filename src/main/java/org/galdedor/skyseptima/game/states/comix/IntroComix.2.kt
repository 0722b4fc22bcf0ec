package org.galdedor.skyseptima.game.states.comix

import c.b.a.p.e_2
import org.galdedor.skyseptima.game.comix.Comix

/**
 * Builds the intro comic from the given context and the IntroComixActs sequence.
 */
fun IntroComix(context: e_2): Comix =
    Comix(
        context,
        IntroComixActs,
    )
