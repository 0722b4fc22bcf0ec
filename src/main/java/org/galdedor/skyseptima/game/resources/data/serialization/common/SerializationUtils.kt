package org.galdedor.skyseptima.game.resources.data.serialization.common

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject

/**
 * Reads the decoder's current JSON element as a JSON object
 */
fun Decoder.asJsonObject() = (this as JsonDecoder).decodeJsonElement().jsonObject
