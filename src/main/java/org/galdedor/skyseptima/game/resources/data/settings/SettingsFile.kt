/*
 * Keeps the game settings as a JSON file in local storage: read() loads it or falls back to
 * DEFAULT, and save() or write() rewrite the whole file.
 */
package org.galdedor.skyseptima.game.resources.data.settings

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.galdedor.skyseptima.engine.utils.toLocalFile
import org.galdedor.skyseptima.game.resources.data.localization.Language

/**
 * Объект для хранения данных в настройках
 */
@Serializable
data class SettingsFile(
    var soundVolume : Float,
    var musicVolume : Float,
    var offset: BeatOffset,
    var isClassicControl: Boolean,
    var isBeatVisual : Boolean,
    var language : Language,
) {
    companion object {
        const val SAVE_PATH = "save/settings.json"

        /**
         * encodeDefaults writes fields that still hold their default values, such as BeatOffset's
         * zeros, so the file always lists every field.
         */
        val JSON = Json { encodeDefaults = true }
        val DEFAULT = SettingsFile(0.5f, 0.5f, BeatOffset(),
             true, true, Language.ENG)

        fun isExists() = SAVE_PATH.toLocalFile().exists()

        fun read() : SettingsFile {
            return if (isExists()) {
                JSON.decodeFromString(serializer(), SAVE_PATH.toLocalFile().readString())
            } else {
                // With no saved file, the DEFAULT instance itself is returned, with classic
                // control switched on only on desktop.
                DEFAULT.also { it.isClassicControl = Gdx.app.type == Application.ApplicationType.Desktop }
            }
        }

        fun write(settingsFile: SettingsFile) {
            // The false flag overwrites the file instead of appending to it.
            SAVE_PATH.toLocalFile().writeString(JSON.encodeToString(serializer(), settingsFile), false)
        }
    }

    fun save() = write(this)
}
