/*
 * Square icon-button sizes; a non-null suffix turns an icon id into its variant id, e.g. "-small"
 * appended for SMALL.
 */
package org.galdedor.skyseptima.game.ui.skin

import com.badlogic.gdx.math.Rectangle

import org.galdedor.skyseptima.game.resources.assets.IconAsset

enum class IconButtonStyle(val suffix: String?, val size: Float) {
    NORMAL(null, 160f),
    SMALL("small", 100f);

    val width get() = size
    val height get() = size

    /**
     * Insets the icon by 12.5% per side, so NORMAL gives x=y=20 and width=height=120.
     */
    val iconRectangle = Rectangle(0.125f * width, 0.125f * height, 0.75f * width, 0.75f * height)

    fun idFor(icon: IconAsset): String {
        return if (suffix != null) "${icon.id}-${suffix}" else icon.id
    }
}
