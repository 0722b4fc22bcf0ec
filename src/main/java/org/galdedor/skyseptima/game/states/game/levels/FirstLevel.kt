/*
 * The starting town level that LevelGenerator.first returns. It is 28 units tall with no root
 * objects, and draws ground variant 1 shifted down by BOTTOM_PAD.
 */
package org.galdedor.skyseptima.game.states.game.levels

import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.Level
import org.galdedor.skyseptima.game.resources.data.levels.Zone

class FirstLevel : Level(
    zone = Zone.town,
    background = Background(
        texture = TextureAsset.GROUND,
        variant = 1,
        y = -BOTTOM_PAD
    ),
    height = 28f,
    root = emptyList(),
    isStart = true
){
    companion object {
        /**
         * This is passed negated as the background y, so the ground starts at -7.5.
         */
        const val BOTTOM_PAD = 7.5f
    }
}
