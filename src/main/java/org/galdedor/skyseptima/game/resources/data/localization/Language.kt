package org.galdedor.skyseptima.game.resources.data.localization

/**
 * Languages offered in the settings. Each keeps its strings in its own folder under localization/.
 */
enum class Language {
    ENG,
    ;

    private val code: String
        get() = name.lowercase()

    /**
     * For example, ENG with "ui/main_menu" gives "eng/ui/main_menu.properties".
     */
    fun toPropertiesFile(filename: String) = "$code/$filename.properties"

    /**
     * Skin picture style id and atlas region name of the language's flag, e.g. "flag-eng".
     */
    fun toPictueId() = "flag-$code"
}
