/*
 * Reads a level file as text and decodes it from JSON into a Level.
 */
package org.galdedor.skyseptima.game.resources.data.levels.parser

import com.badlogic.gdx.files.FileHandle
import kotlinx.serialization.json.Json
import org.galdedor.skyseptima.game.resources.data.levels.Level

class Parser {
    private val json = Json { encodeDefaults = true }

    /**
     * The reader is closed by use before decoding starts; invalid JSON throws.
     */
    fun parseLvl(file: FileHandle): Level = json.decodeFromString(Level.serializer(), file.reader().use { it.readText() })
}
