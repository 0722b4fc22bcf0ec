package org.galdedor.skyseptima.game.resources.data.localization

import c.b.a.f_2
import c.b.a.g
import c.b.a.r.a.h
import c.b.a.r.a.i
import java.io.FileNotFoundException
import java.util.MissingResourceException
import kotlin.reflect.KProperty

class Strings(val filename: String) {

    companion object {
        private const val baseDir = "localization"

        /**
         * Shared by all Strings instances; changing it makes each one reload on its next access.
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
                    // Set before loading so NoLanguageFound reports the language that was tried.
                    cachedLanguage = sharedLanguage
                    val path = "$baseDir/${cachedLanguage.toPropertiesFile(filename)}"

                    // This FileNotFoundException propagates as is; only MissingResourceException
                    // becomes NoLanguageFound.
                    if (!g.e.b(path).b()) {
                        throw FileNotFoundException(path)
                    }

                    properties = h((g.e as i).c_3, path, f_2.a.Internal).p().let { PropertiesData(it) }
                    properties!!
                } catch (e: MissingResourceException) {
                    throw StringsExceptions.NoLanguageFound(filename, cachedLanguage)
                }
            } else {
                properties!!
            }
        }
    }

    /**
     * Every read of data goes through the watcher, so a language switch applies on the next
     * lookup.
     */
    private val data by LanguageWatcher()

    fun get(key: String): String = data.properties[key] ?: throw StringsExceptions.NoKeyFound(key)

    /**
     * Falls back instead of throwing NoKeyFound, but a failed file load still throws.
     */
    fun getOr(key: String, alternative: String) = data.properties[key] ?: alternative
}
