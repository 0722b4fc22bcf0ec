/*
 * Builds a Comix from the given AssetManager through nested builder blocks: four acts, each tied
 * to a TextureAsset, hold screens in the order written, and each screen places roles at x, y
 * positions with a block of steps for each role. Roles that carry over between screens, such as
 * SUN_WITH_BARD and GIRL_HAPPY, reuse the same coordinates so they line up from one screen to the
 * next.
 */
package org.galdedor.skyseptima.game.states.comix

import com.badlogic.gdx.assets.AssetManager
import org.galdedor.skyseptima.game.comix.Comix
import org.galdedor.skyseptima.game.comix.Emotion
import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

fun OutroComix(engine: AssetManager) = Comix(engine) {
    act(TextureAsset.COMIX_SKY) {
        screen {
            // The two vertical offsets sum to zero (+10 then -10), so each pass of the pair ends
            // at the y it started from.
            roleRepeat(Role.SUN_DEFEATED, 500f, 200f) {
                translate(0f, 10f)
                translate(0f, -10f)
            }
            role(Role.BARD_FLY, 200f, 200f) { say(Emotion.CATCH) }
        }
        screen {
            // Same position as the previous screen; the role becomes SUN_WITH_BARD, which the next
            // screen places at 500, 200.
            role(Role.SUN_DEFEATED, 500f, 200f) { changeRole(Role.SUN_WITH_BARD) }
            role(Role.BARD_FLY, 200f, 200f) { fadeOut(0.15f) }
        }
        screen {
            role(Role.SUN_WITH_BARD, 500f, 200f) {
                translate(0f,-700f, 3f)
            }
        }
    }
    act(TextureAsset.COMIX_CLOUDS) {
        screen {
            role(Role.SUN_WITH_BARD, 500f, 700f) {
                // Starting at y 700 and moving by -1200 ends the role at y -500.
                translate(0f,-1200f, 4f)
            }
        }
    }
    act(TextureAsset.COMIX_INTERIOR) {
        screen {
            role(Role.GIRL_HAPPY, 30f, 40f) {
                wait(0.5f)
                say(Emotion.SMILE)
            }

        }
        screen {
            role(Role.GIRL_HAPPY, 30f, 40f) {
                say(Emotion.QUESTION)
            }
            // The four roof pieces each get their own start point, offset and duration, from 0.8
            // to 1.1.
            role(Role.ROOF_DERBY_T, 350f, 560f) {
                translateFadeOut(-30f, -400f, 1f)
            }
            role(Role.ROOF_DERBY_T, 500f, 570f) {
                translateFadeOut(40f, -420f, 1.1f)
            }
            role(Role.ROOF_DERBY_Z, 460f, 580f) {
                translateFadeOut(-10f, -500f, 0.8f)
            }
            role(Role.ROOF_DERBY_Z, 400f, 560f) {
                translateFadeOut(5f, -650f, 0.95f)
            }
        }
        screen {
            role(Role.SUN_WITH_BARD, 330f, 450f) {
                translate(0f,-300f, 0.4f)
            }
            role(Role.GIRL_HAPPY, 30f, 40f) {
                wait()
            }
        }
    }
    act(TextureAsset.COMIX_INTERIOR_MESS) {
        screen {
            role(Role.SUN_WITHOUT_BARD, 330f, 100f) {
                wait()
            }
            role(Role.PUFF_LEFT, 100f, 100f) {
                translateFadeOut(-200f, 0f)
            }
            role(Role.PUFF_RIGHT, 388f, 95f) {
                translateFadeOut(200f, 0f)
            }
            role(Role.GIRL_MESS, 30f, 40f) {
                wait()
            }
        }
        screen {
            role(Role.SUN_WITHOUT_BARD, 330f, 100f) {
                wait()
            }
            role(Role.GIRL_MESS, 30f, 40f) {
                wait()
            }
            // BARD_HAPPY sits at x 570, right of GIRL_MESS at x 30; its steps run in order: a 0.5
            // wait, flip, then say.
            role(Role.BARD_HAPPY, 570f, 40f) {
                wait(0.5f)
                flip()
                say(Emotion.PRESENT)
            }
        }
    }
}
