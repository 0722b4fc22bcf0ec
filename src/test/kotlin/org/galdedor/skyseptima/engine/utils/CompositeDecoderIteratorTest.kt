/*
 * Tests CompositeDecoderIterator by using it inside a hand-written deserializer for a structure of
 * two strings. The iterator hands each element index to the lambda, which decodes that element as
 * a string. The results are gathered as a list in input order until the structure ends.
 */
package org.galdedor.skyseptima.engine.utils

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class CompositeDecoderIteratorTest {
    private object Words : DeserializationStrategy<List<String>> {
        override val descriptor = buildClassSerialDescriptor("Words") { element<String>("a"); element<String>("b") }
        override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
            // The lambda receives the index of each element, so one decoder call serves both
            // fields.
            CompositeDecoderIterator(this, descriptor) { decodeStringElement(descriptor, it) }.asSequence().toList()
        }
    }

    @Test fun `iterates each element of a structure once and stops at its end`() {
        assertEquals(listOf("x", "y"), Json.decodeFromString(Words, """{"a":"x","b":"y"}"""))
    }
}
