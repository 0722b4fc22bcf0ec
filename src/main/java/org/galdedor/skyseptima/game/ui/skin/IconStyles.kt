/*
 * Square icon sizes in pixels, each with a locale-independent lower-case id such as "medium".
 */
package org.galdedor.skyseptima.game.ui.skin

import java.util.Locale

enum class IconStyles(
    val width: Float,
    val height: Float
) {
    SMALL(64f, 64f),
    NORMAL(96f, 96f),
    MEDIUM(128f, 128f),
    BIG(256f, 256f);

    val id = name.lowercase(Locale.ROOT)
}
