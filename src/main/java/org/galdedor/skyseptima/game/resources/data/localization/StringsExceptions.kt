/*
 * Exceptions raised by Strings when a language file or a key cannot be found.
 */
package org.galdedor.skyseptima.game.resources.data.localization

sealed class StringsExceptions {
    class NoLanguageFound(filename: String, language: Language) :
        Exception("No defined property strings for \"$filename\" with \"$language\" language !")
    class NoKeyFound(key: String) :
        Exception("Trying to get localized string by key \"$key\"")
}
