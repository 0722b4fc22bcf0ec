/*
 * Describes the intro comic as an ordered list of acts, each pairing a background texture with its
 * content, and wraps that list together with an asset manager into a Comix. The acts are held as a
 * builder lambda, so nothing is built until Comix applies it.
 */
package org.galdedor.skyseptima.game.states.comix

import com.badlogic.gdx.assets.AssetManager
import org.galdedor.skyseptima.game.comix.Comix
import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ActsBuilder
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

val IntroComixActs: ActsBuilder.() -> Unit = {
    act(TextureAsset.COMIX_CARNIVAL, IntroComixAct1)
    act(TextureAsset.COMIX_MAZE, IntroComixAct2)
    act(TextureAsset.COMIX_HOUSE, IntroComixAct3)
    act(TextureAsset.COMIX_SKY, IntroComixAct4)
    act(TextureAsset.COMIX_HOUSE, IntroComixAct5)
    act(TextureAsset.COMIX_MAZE, IntroComixBlock6)
    act(TextureAsset.COMIX_TREE, IntroComixBlock7)
    act(TextureAsset.COMIX_SKY) {
        screen(IntroComixBlock8Roles)
        screen {
            roleRepeat(Role.STAR, 700f, 200f, action = IntroComixBlock8Shake)
            // The two opposite offsets cancel out, so each repeat of the bard's motion ends where
            // it started.
            roleRepeat(Role.BARD_FLY, 200f, 200f) {
                translate(0f, -10f)
                translate(0f, 10f)
            }
        }
    }
}

fun IntroComix(context: AssetManager): Comix =
    Comix(
        context,
        IntroComixActs,
    )
