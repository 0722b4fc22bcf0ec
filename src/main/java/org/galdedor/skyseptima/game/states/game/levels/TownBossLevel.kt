/*
 * A fixed town-zone level that LevelGenerator.boss returns. It is 20 units tall, drawn over
 * ZONE1_BACKGROUND and marked final.
 */
package org.galdedor.skyseptima.game.states.game.levels

import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.Level
import org.galdedor.skyseptima.game.resources.data.levels.Zone

/**
 * The layout is symmetric about x 0. Ladder and paw_statue pairs sit at x -5 and 5, and the left
 * copy of each pair sets the mirror flag. The scaffolding y values of 26.8 to 26.84 lie above the
 * 20 height.
 */
class TownBossLevel : Level(
    zone = Zone.town,
    background = Background(
        texture = TextureAsset.ZONE1_BACKGROUND
    ),
    height = 20f,
    root = listOf(
        Level.RootObject(-5f, 20f, "cat_king"),
        Level.RootObject(0f, 17.5f, "paw_rope"),
        Level.RootObject(0f, 2.5f, "paw_rope"),
        Level.RootObject(-5f, 10.5f, "ladder",true),
        Level.RootObject(5f, 10.5f, "ladder"),
        // 18
        Level.RootObject(-5f,18f, "paw_statue", true),
        Level.RootObject(5f,18f, "paw_statue"),
        // 3
        Level.RootObject(-5f,3f, "paw_statue", true),
        Level.RootObject(5f,3f, "paw_statue"),
        Level.RootObject(-5f+.2f,20f+6.8f, "scaffolding"),
        Level.RootObject(0f+.4f,20f+6.82f, "scaffolding"),
        Level.RootObject(5f+.5f,20f+6.84f, "scaffolding"),
    ),
    isFinal = true
)
