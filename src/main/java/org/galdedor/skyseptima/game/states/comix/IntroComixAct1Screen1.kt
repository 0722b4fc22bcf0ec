/*
 * Lays out the first intro screen with one BARD_CHILL role added through role and five carnival
 * roles added through roleRepeat, each with a start position and its own action script from Role1
 * to Role6.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ScreenBuilder

/**
 * Positions are literal coordinates, and y runs from 30 for Role5 up to 150 for the bard and
 * Role2.
 */
val IntroComixAct1Screen1: ScreenBuilder.() -> Unit = {
    role(
        role = Role.BARD_CHILL,
        x = 500f,
        y = 150f,
        action = IntroComixAct1Screen1Role1,
    )

    roleRepeat(
        role = Role.CARNIVAL_FEMALE,
        x = 160f,
        y = 150f,
        action = IntroComixAct1Screen1Role2,
    )

    roleRepeat(
        role = Role.CARNIVAL_FEMALE,
        x = 20f,
        y = 120f,
        action = IntroComixAct1Screen1Role3,
    )

    roleRepeat(
        role = Role.CARNIVAL_MALE,
        x = 100f,
        y = 100f,
        action = IntroComixAct1Screen1Role4,
    )

    roleRepeat(
        role = Role.CARNIVAL_FEMALE,
        x = 440f,
        y = 30f,
        action = IntroComixAct1Screen1Role5,
    )

    roleRepeat(
        role = Role.CARNIVAL_MALE,
        x = 660f,
        y = 130f,
        action = IntroComixAct1Screen1Role6,
    )
}
