/*
 * Label styles pair a size tier with an optional tint. The size selects the FontAsset, and the
 * tint selects the text colour; entries without a tint render white.
 */
package org.galdedor.skyseptima.game.ui.skin

import com.badlogic.gdx.graphics.Color as GdxColor
import java.util.Locale

import org.galdedor.skyseptima.game.resources.assets.FontAsset

enum class LabelStyle(
    val size: Size,
    val color: Color? = null
) {
    TITLE(Size.TITLE),
    BIG_FOREST(Size.BIG, Color.FOREST),
    BIG_OCEAN(Size.BIG, Color.OCEAN),
    BIG_SUN(Size.BIG, Color.SUN),
    BIG(Size.BIG),
    NOR_FOREST(Size.NORMAL, Color.FOREST),
    NOR_OCEAN(Size.NORMAL, Color.OCEAN),
    NOR_SUN(Size.NORMAL, Color.SUN),
    NOR(Size.NORMAL),
    TIN_FOREST(Size.TINY, Color.FOREST),
    TIN_OCEAN(Size.TINY, Color.OCEAN),
    TIN_SUN(Size.TINY, Color.SUN),
    TIN(Size.TINY);

    enum class Size { TITLE, BIG, NORMAL, TINY }
    enum class Color { FOREST, OCEAN, SUN }

    val id: String = name.lowercase(Locale.ROOT)

    /**
     * Returns the upper-case enum name, e.g. "NOR_SUN", unlike `id`, which is "nor_sun".
     */
    operator fun invoke(): String {
        return name
    }

    fun toFontAsset(): FontAsset {
        return when (size) {
            Size.TITLE -> FontAsset.TITLE
            Size.BIG -> FontAsset.FANCY_BIG
            Size.NORMAL -> FontAsset.FANCY
            Size.TINY -> FontAsset.FANCY_TINY
        }
    }

    /**
     * Derived only from the size, so TIN, TIN_FOREST, TIN_OCEAN and TIN_SUN all share one font id.
     */
    fun toFontId(): String {
        return toFontAsset().id
    }

    /**
     * Tinted entries get a new GdxColor on each call; untinted entries get the library's WHITE
     * constant.
     */
    fun toFontColor(): GdxColor = when (color) {
        Color.FOREST -> GdxColor(0.87f, 0.97f, 0.73f, 1f)
        Color.OCEAN -> GdxColor(0.63f, 0.87f, 0.87f, 1f)
        Color.SUN -> GdxColor(0.9f, 0.65f, 0.45f, 1f)
        null -> GdxColor.WHITE
    }
}
