package org.galdedor.skyseptima.game.states.comix

import org.galdedor.skyseptima.game.comix.Role
import org.galdedor.skyseptima.game.comix.common.ActsBuilder
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

/**
 * Acts play in the order listed. Textures may repeat, so each act names its own.
 */
val IntroComix: ActsBuilder.() -> Unit = {
    act(TextureAsset.COMIX_CARNIVAL, introComixAct1)
    act(TextureAsset.COMIX_MAZE, introComixAct2)
    act(TextureAsset.COMIX_HOUSE, introComixAct3)
    act(TextureAsset.COMIX_SKY, introComixAct4)
    act(TextureAsset.COMIX_HOUSE, introComixAct5)
    act(TextureAsset.COMIX_MAZE, introComixAct6)
    act(TextureAsset.COMIX_TREE, introComixAct7)
    act(TextureAsset.COMIX_SKY) {
        screen(introComixScreen1)
        screen {
            roleRepeat(Role.STAR, 700f, 200f, action = introComixRepeat1)
            // The moves sum to zero (-10 then +10), so every repeat ends where it began and the
            // bard bobs in place without drifting.
            roleRepeat(Role.BARD_FLY, 200f, 200f) {
                translate(0f, -10f)
                translate(0f, 10f)
            }
        }
    }
}
