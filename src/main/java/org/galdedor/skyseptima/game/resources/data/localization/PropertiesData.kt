/*
 * Parses key=value text into a map of trimmed keys and values.
 */
package org.galdedor.skyseptima.game.resources.data.localization

class PropertiesData(input: String) {
    val properties: Map<String, String> = input.lineSequence().mapNotNull {
        // With limit 2, "a=b=c" gives key "a" and value "b=c"; a line with no '=' is dropped.
        val keyVal = it.split('=', limit = 2)
        if (keyVal.size == 2) {
            val key = keyVal[0].trim()
            // A literal backslash-n in the text becomes a real line break.
            val value = keyVal[1].trim().replace("\\n","\n")
            key to value
        } else {
            null
        }
    }.toMap()
}
