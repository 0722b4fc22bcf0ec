/*
 * Looks up a style by class and style name, and uses the DEFAULT key when no name is given. A
 * missing class or style throws IllegalArgumentException, and a style of another type fails the
 * reified cast.
 */
package org.galdedor.skyseptima.engine.ui.skin

abstract class Skin {
    abstract val clsMap: Map<String, Map<String, BaseStyle>>

    inline fun <reified S : BaseStyle> resolveStyle(cls: String, style: String? = null): S {
        val map = clsMap[cls] ?: throw IllegalArgumentException("No registered class \"$cls\" in skin.")
        return ((if (style != null) map[style] ?: throw IllegalArgumentException("No registered style \"$style\" for class \"$cls\".")
        else map[BaseStyle.DEFAULT])
            ?: throw IllegalArgumentException("No registered default style for class \"$cls\".")) as S
    }
}
