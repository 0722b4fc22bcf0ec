/*
 * Stores a TextureAsset as its id string and, on load, resolves that string back to the entry of
 * TextureAsset.values() with the same id.
 */
package org.galdedor.skyseptima.game.resources.data.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

object TextureSerializer: KSerializer<TextureAsset> {
    override fun serialize(encoder: Encoder, value: TextureAsset) {
        value.id.let {
            encoder.encodeString(it)
        }
    }

    override fun deserialize(decoder: Decoder): TextureAsset {
        val id = decoder.decodeString()
        // Linear search over every asset; if two assets shared an id, the first one in values()
        // order would win.
        val texture = TextureAsset.values().find {
            it.id == id
        }
        // An unknown id fails the whole decode instead of falling back to any texture.
        if (texture == null) {
            throw Exception("Not found required texture asset $id")
        }
        return texture
    }

    /**
     * Kind STRING matches the single string that serialize writes.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(TextureSerializer::class.simpleName!!, PrimitiveKind.STRING)
}
