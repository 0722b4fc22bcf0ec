/*
 * Decorative pictures shown at a fixed size: each pairs a skin asset name with its display width
 * and height, plus a lower-case id.
 */
package org.galdedor.skyseptima.game.ui.skin

import java.util.Locale

enum class PictureStyles(val asset: String, val width: Float, val height: Float) {
    VICTORY("victory", 800f, 300f),
    /**
     * The asset name differs from the entry name here: INSTRUMENTS uses "toolbox" while its id is
     * "instruments".
     */
    INSTRUMENTS("toolbox", 900f, 200f),
    GAME_PANEL("game-panel", 1200f, 315f),
    BOSS_PANEL("boss-panel", 1050f, 375f),

    TITLE_DECOR("title-decoration", 160f, 60f),
    VDECOR("vertical-decoration", 150f, 800f),
    HDECOR("horizontal-decoration", 280f, 100f),
    PROFILE_DECOR("profile-decoration", 190f, 100f),

    UI_TUTORIAL("tutorial-game-ui", 720f, 189f),

    LOGO("game-logo", 900f, 510f);

    val id: String = name.lowercase(Locale.ROOT)

}
