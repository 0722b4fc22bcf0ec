/*
 * A fixed space-zone level that LevelGenerator.boss returns. It is 30 units tall, has no
 * background texture and is marked final.
 */
package org.galdedor.skyseptima.game.states.game.levels

import org.galdedor.skyseptima.game.resources.data.levels.Level
import org.galdedor.skyseptima.game.resources.data.levels.Zone

/**
 * "sun_king" sits at the vertical middle (y 15 of 30). The asteroid fields run along x -8.5 at the
 * bottom, middle and top. The rocks and "hor_barrier" all share y 30, the level's top.
 */
class SpaceBossLevel : Level(
    zone = Zone.space,
    background = Background(
        texture = null,
    ),
    height = 30f,
    root = listOf(
        Level.RootObject(0f, 15f, "sun_king"),

        Level.RootObject(-8.5f, 0f, "line_asteroid_field"),
        Level.RootObject(-8.5f, 30f, "line_asteroid_field"),
        Level.RootObject(-8.5f, 15f, "large_asteroid_field"),
        Level.RootObject(-10f, 30f, "rock_1"),
        Level.RootObject(-8f, 30f, "rock_5"),
        Level.RootObject(-5.3f, 30f, "rock_2"),
        Level.RootObject(-2f, 30f, "rock_3"),
        Level.RootObject(1f, 30f, "rock_4"),
        Level.RootObject(5f, 30f, "rock_6"),

        Level.RootObject(0f, 30f, "hor_barrier"),
    ),
    isFinal = true
)
