/*
 * Strings looks up localized text for one properties file. The file is chosen by the language
 * shared by all instances. Its data property is delegated to a LanguageWatcher, so every lookup
 * first checks whether that language changed and reloads the file if so.
 */
package org.galdedor.skyseptima.game.resources.data.localization

import com.badlogic.gdx.Gdx
import java.io.FileNotFoundException
import java.util.MissingResourceException
import kotlin.reflect.KProperty

class Strings(val filename: String) {

    companion object {
        private const val baseDir = "localization"

        /**
         * Changing this affects every Strings instance on its next lookup.
         */
        var sharedLanguage = Language.ENG
    }

    // Reloads the properties whenever the shared language has changed
    inner class LanguageWatcher {
        var properties: PropertiesData? = null
        var cachedLanguage = Language.ENG

        operator fun getValue(thisRef: Any?, prop: KProperty<*>): PropertiesData {
            return if (properties == null || cachedLanguage != sharedLanguage) {
                try {
                    // The language is recorded before the file is read.
                    cachedLanguage = sharedLanguage
                    val path = "$baseDir/${cachedLanguage.toPropertiesFile(filename)}"

                    // A missing file throws FileNotFoundException, which the catch below does not
                    // convert.
                    if (!Gdx.files.internal(path).exists()) {
                        throw FileNotFoundException(path)
                    }

                    properties = Gdx.files.internal(path).readString().let { PropertiesData(it) }
                    properties!!
                } catch (e: MissingResourceException) {
                    throw StringsExceptions.NoLanguageFound(filename, cachedLanguage)
                }
            } else {
                properties!!
            }
        }
    }

    private val data by LanguageWatcher()

    /**
     * An absent key throws NoKeyFound; getOr returns the fallback instead.
     */
    operator fun get(key: String): String = data.properties[key] ?: throw StringsExceptions.NoKeyFound(key)

    fun getOr(key: String, alternative: String) = data.properties[key] ?: alternative
}
