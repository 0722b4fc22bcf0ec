/*
 * Describes a level's layout as serializable data: its zone, background, height and the placed
 * root objects, with start and final flags defaulting to false. The file annotation makes
 * RootObject fields here use contextual serialization, so a serializer for it must be registered
 * at runtime.
 */
@file:UseContextualSerialization(Level.RootObject::class)

package org.galdedor.skyseptima.game.resources.data.levels

import com.badlogic.gdx.math.Vector2
import kotlinx.serialization.UseContextualSerialization
import kotlinx.serialization.Serializable
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.serialization.TextureSerializer
import org.galdedor.skyseptima.game.resources.data.serialization.Vector2Serializer

@Serializable
open class Level(
    val zone: Zone,
    val background: Background,
    val height: Float,
    val root: List<RootObject>,
    val isFinal: Boolean = false,
    val isStart: Boolean = false
) {
    /**
     * Every field has a default, so an empty object decodes to no texture, variant 1 and y 0.
     */
    @Serializable
    class Background(
        @Serializable(with = TextureSerializer::class)
        val texture: TextureAsset? = null,
        val variant: Int = 1,
        val y: Float = 0f
    )

    /**
     * Each path point is encoded through Vector2Serializer, and an absent path decodes as empty.
     */
    @Serializable
    data class RootObject(
        val x: Float,
        val y: Float,
        val type: String,
        val mirror: Boolean = false,
        val path: List<@Serializable(with = Vector2Serializer::class) Vector2> = emptyList()
    )
}
