package org.galdedor.skyseptima.game.resources.data.serialization.common

import kotlinx.serialization.Decoder
import kotlinx.serialization.json.JsonInput
import kotlinx.serialization.json.jsonObject

/**
 * Reads the decoder's current JSON element as a JSON object
 */
fun asJsonObject(decoder: Decoder) = (decoder as JsonInput).decodeJson().jsonObject
