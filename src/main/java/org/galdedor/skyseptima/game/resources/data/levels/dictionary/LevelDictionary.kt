/*
 * Holds every level parsed from one directory, read in full when the dictionary is built.
 */
package org.galdedor.skyseptima.game.resources.data.levels.dictionary

import com.badlogic.gdx.files.FileHandle
import org.galdedor.skyseptima.game.resources.data.levels.Level
import org.galdedor.skyseptima.game.resources.data.levels.parser.Parser

class LevelDictionary(levelsDirectory: FileHandle) {
    private val parser = Parser()
    // Subdirectories are skipped, every other entry is parsed as a level
    val levelsPool: List<Level> = levelsDirectory.list().mapNotNull {
        // A file that fails to decode throws out of the constructor, so no dictionary is built.
        if (!it.isDirectory) parser.parseLvl(it) else null
    }

    companion object {
        const val ID = "level-dictionary"
    }
}
