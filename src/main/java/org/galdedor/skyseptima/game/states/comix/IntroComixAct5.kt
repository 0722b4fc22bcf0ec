/*
 * Builds the fifth intro act as two screens that place the girl, balcony and bard at the same
 * coordinates, so only their poses and actions change between the screens.
 */
package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ActBuilder

internal object IntroComixAct5 : (ActBuilder) -> Unit {
    override fun invoke(builder: ActBuilder) {
        builder.apply {

            screen {

                role(Role.GIRL_POINTS, 408f, 312f) {

                    // The girl pauses 0.5 here, while the bard below pauses 3, before each changes
                    // pose and speaks.
                    wait(0.5f)
                    changeRole(Role.GIRL_PRAY)
                    say(Emotion.CATCH, Emotion.PRESENT, Emotion.EQUALS, Emotion.HEART)
                }

                role(Role.BALCONY, 367f, 250f) {

                    wait()
                }

                role(Role.BARD_THINK, 100f, 30f) {

                    wait(3f)
                    changeRole(Role.BARD_HAPPY)
                    say(Emotion.CHECK)
                }
            }


            screen {

                role(Role.GIRL_PRAY, 408f, 312f) {

                    changeRole(Role.GIRL_CHILL)
                    wait()
                }

                role(Role.BALCONY, 367f, 250f) {

                    wait()
                }

                role(Role.BARD_THINK, 100f, 30f) {

                    // In the second screen the bard is flipped and then shifted 140 to the left,
                    // from x 100 to x -40.
                    flip()
                    translate(-140f, 0f)
                }
            }
        }
    }
}
