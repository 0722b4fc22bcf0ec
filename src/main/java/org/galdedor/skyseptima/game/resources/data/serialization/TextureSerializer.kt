package org.galdedor.skyseptima.game.resources.data.serialization

import b.b.d0.o0
import b.b.f_2
import b.b.j
import b.b.k
import b.b.q
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

object TextureSerializer: k<TextureAsset> {
    override fun serialize(encoder: j, value: TextureAsset) {
        value.id.let {
            (encoder as b.b.e0.x.k).a(it)
        }
    }

    override fun deserialize(decoder: f_2): TextureAsset {
        val id = decoder.m()
        // Searches every asset linearly on each call.
        val texture = TextureAsset.values().find {
            it.id == id
        }
        // An id with no matching asset throws, so loading fails rather than yielding null.
        if (texture == null) {
            throw Exception("Not found required texture asset $id")
        }
        return texture
    }

    override val descriptor: q = o0(TextureSerializer::class.simpleName!!, null, 2)
}
