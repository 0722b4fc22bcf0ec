/*
 * Stores a Vector2 as one "x,y" string and parses it back into a new Vector2.
 */
package org.galdedor.skyseptima.game.resources.data.serialization

import com.badlogic.gdx.math.Vector2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object Vector2Serializer: KSerializer<Vector2> {
    /**
     * Example: (1.5, -2) is written as "1.5,-2.0", using Float's default text form.
     */
    override fun serialize(encoder: Encoder, value: Vector2) {
        "${value.x},${value.y}".let {
            encoder.encodeString(it)
        }
    }

    override fun deserialize(decoder: Decoder): Vector2 {
        // Example: " 3, 4 " gives 3.0 and 4.0 after trimming. Parts after a second comma are
        // dropped. With no comma, it[1] throws, and a non-numeric part makes toFloat throw
        // NumberFormatException.
        return decoder.decodeString()
            .split(',')
            .take(2)
            .map {
                it.trim().toFloat()
            }
            .let {
                Vector2(it[0], it[1])
            }

    }

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(Vector2Serializer::class.simpleName!!, PrimitiveKind.STRING)
}
