/*
 * Defines the twelve button looks as every pairing of three sizes with four colours. From those
 * two fields, each entry derives its id, its pixel size, its skin asset name and its label style
 * through exhaustive `when` blocks, so a new Size or Color must be added to every mapping.
 */
package org.galdedor.skyseptima.game.ui.skin

import com.badlogic.gdx.graphics.Color as GdxColor
import java.util.Locale

enum class ButtonStyles(
    val color: Color, val size: Size
) {
    TIN_FOREST(Color.FOREST, Size.SMALL),
    TIN_OCEAN(Color.OCEAN, Size.SMALL),
    TIN_SUN(Color.SUN, Size.SMALL),
    TIN_NORMAL(Color.NORMAL, Size.SMALL),

    MID_FOREST(Color.FOREST, Size.MEDIUM),
    MID_OCEAN(Color.OCEAN, Size.MEDIUM),
    MID_SUN(Color.SUN, Size.MEDIUM),
    MID_NORMAL(Color.NORMAL, Size.MEDIUM),

    BIG_FOREST(Color.FOREST, Size.HUGE),
    BIG_OCEAN(Color.OCEAN, Size.HUGE),
    BIG_SUN(Color.SUN, Size.HUGE),
    BIG_NORMAL(Color.NORMAL, Size.HUGE);

    enum class Size {
        SMALL,
        MEDIUM,
        HUGE
    }

    /**
     * `clr` is the button tint; NORMAL is a near-white with a slight red cast.
     */
    enum class Color(val clr: GdxColor) {
        FOREST(GdxColor(0.43f, 0.86f, 0.43f, 1f)),
        OCEAN(GdxColor(0.33f, 0.7f, 0.86f, 1f)),
        SUN(GdxColor(0.9f, 0.35f, 0.2f, 1f)),
        NORMAL(GdxColor(1f, 0.95f, 0.95f, 1f)),
    }

    /**
     * Locale.ROOT keeps the lower-casing independent of the device locale, so MID_SUN always
     * becomes "mid_sun".
     */
    val id: String = name.lowercase(Locale.ROOT)

    val width = when (size) {
        Size.SMALL -> 350f
        Size.MEDIUM -> 550f
        Size.HUGE -> 800f
    }

    /**
     * SMALL and MEDIUM share a height of 160 and differ only in width; HUGE is 800 by 200.
     */
    val height = when (size) {
        Size.SMALL -> 160f
        Size.MEDIUM -> 160f
        Size.HUGE -> 200f
    }

    val asset = when (size) {
        Size.SMALL -> "small-button"
        Size.MEDIUM -> "medium-button"
        Size.HUGE -> "huge-button"
    }

    /**
     * Picks the label tier matching the button size (SMALL to TIN_*, MEDIUM to NOR_*, HUGE to
     * BIG_*) in the same colour; the NORMAL colour maps to the untinted label, so BIG_NORMAL gets
     * LabelStyle.BIG.
     */
    val font = when (size) {
        Size.SMALL -> {
            when (color) {
                Color.FOREST -> LabelStyle.TIN_FOREST
                Color.OCEAN -> LabelStyle.TIN_OCEAN
                Color.SUN -> LabelStyle.TIN_SUN
                Color.NORMAL -> LabelStyle.TIN
            }
        }

        Size.MEDIUM -> {
            when (color) {
                Color.FOREST -> LabelStyle.NOR_FOREST
                Color.OCEAN -> LabelStyle.NOR_OCEAN
                Color.SUN -> LabelStyle.NOR_SUN
                Color.NORMAL -> LabelStyle.NOR
            }
        }

        Size.HUGE -> {
            when (color) {
                Color.FOREST -> LabelStyle.BIG_FOREST
                Color.OCEAN -> LabelStyle.BIG_OCEAN
                Color.SUN -> LabelStyle.BIG_SUN
                Color.NORMAL -> LabelStyle.BIG
            }
        }
    }

    /**
     * Groups the entries by size, each list ordered forest, ocean, sun, normal.
     */
    companion object {
        val TIN = listOf(TIN_FOREST, TIN_OCEAN, TIN_SUN, TIN_NORMAL)
        val MID = listOf(MID_FOREST, MID_OCEAN, MID_SUN, MID_NORMAL)
        val BIG = listOf(BIG_FOREST, BIG_OCEAN, BIG_SUN, BIG_NORMAL)
    }
}
