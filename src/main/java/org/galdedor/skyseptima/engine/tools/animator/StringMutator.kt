/*
 * Trims start's tail as alpha grows while revealing end's prefix, e.g. "abcd" to "wxyz" at 0.5
 * gives "abwx".
 */
package org.galdedor.skyseptima.engine.tools.animator

object StringMutator : Mutator<String> {
    override fun mutate(start: String, end: String, alpha: Float): String {
        val substringStart = start.substring(0, ((1 - alpha) * start.length).toInt())
        val substringEnd = end.substring(0, (end.length * alpha).toInt())
        return substringStart + substringEnd
    }
}
