/*
 * A fixed clouds-zone level that LevelGenerator.boss returns. It is 25 units tall, has no
 * background texture, is marked final and holds seven hand-placed root objects.
 */
package org.galdedor.skyseptima.game.states.game.levels

import org.galdedor.skyseptima.game.resources.data.levels.Level
import org.galdedor.skyseptima.game.resources.data.levels.Zone

/**
 * Three thunderclouds sit near y 23, just under the 25 height, and the other objects sit near the
 * bottom.
 */
class CloudsBossLevel : Level(
    zone = Zone.clouds,
    background = Background(
        texture = null,
    ),
    height = 25f,
    root = listOf(
        Level.RootObject(-5f,5f,"dodo_king"),
        Level.RootObject(-5.3f,0.3f,"cloud_1"),
        Level.RootObject(-6f,-0.1f,"cloud_2"),
        Level.RootObject(6.3f,0f,"cloud_5"),
        Level.RootObject(-4.3f,23f,"thundercloud"),
        Level.RootObject(.1f,22.6f,"thundercloud"),
        Level.RootObject(4f,23.1f,"thundercloud")
    ),
    isFinal = true
)
