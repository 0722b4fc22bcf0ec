/*
 * Builds the profile selection screen as one declarative layout tree: a title, three profile rows
 * and a bottom area with a decoration, a back button and a warning line. Visible text is bound to
 * keys in the screen's string table through watchStrings. Inside the rows, nodes get string ids
 * such as "play", "name" and "delete".
 */
package org.galdedor.skyseptima.game.states.profiles

import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.iconButton
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles

/**
 * The layout is written with literal pixel sizes and spacings, so the magic-number check is turned
 * off for the class.
 */
@Suppress("MagicNumber")
class ProfileSelectUi(skin: Skin) : BaseUi() {
    /**
     * The single string table that every localized label on this screen reads from.
     */
    val labels = Strings("ui/profile_select")

    override val rootNode = vgroup {
        pad(100f, 100f, 100f, 100f)
        fillParent(true, true)

        decoratedText(skin, LabelStyle.TITLE) {
            text.watchStrings(labels, "label_title")
        }

        vgroup {
            defaultCellSpace.set(100f)
            // Builds rows for i = 0, 1, 2 with ids "profile-0" to "profile-2". All three rows
            // reuse the same child ids, so only the row id tells them apart.
            repeat(3) { i ->
                hgroup {
                    hgroup(id = "profile-$i") {
                        // Gives every row the same width, so the three rows line up under each
                        // other.
                        fixedWidth = 900f
                        horizontalAlign = HorAlign.LEFT
                        defaultCellSpace.set(30f)

                        iconButton(skin, IconAsset.PLAY, "play")

                        iconButton(skin, IconAsset.PLUS, "create")

                        vgroup {
                            horizontalAlign = HorAlign.LEFT
                            defaultCellSpace.set(10f)

                            text(skin, LabelStyle.BIG_FOREST, "name") {
                                // An empty profile name is shown as a localized placeholder
                                text.withRule { name ->
                                    name.ifEmpty { labels.get("empty_profile_name") }
                                }
                                text.watchStrings(labels, "empty_profile_name")
                            }

                            hgroup("progress") {
                                text(skin, LabelStyle.TIN) {
                                    // The transform appends a colon to the localized text, so a
                                    // value X is shown as "X:".
                                    text.watchStrings(labels, "label_progress") { "$it:" }
                                }.space(30f)

                                text(skin, LabelStyle.TIN_OCEAN, "progress")
                            }
                        }.expand(true).align(HorAlign.LEFT)

                        iconButton(skin, IconAsset.RED_CROSS, "delete")
                    }
                }
            }
        }.space(120f).expand(height = true).align(verAlign = VerAlign.CENTER)

        // Bottom area below the rows, holding the decoration, the back button and the warning
        // line.
        vgroup {
            picture(skin, PictureStyles.HDECOR.id)
            button(skin, ButtonStyles.MID_SUN, "exit") {
                text.watchStrings(labels, "button_back")
            }
            text(skin, LabelStyle.BIG_SUN, "warning") {
                text.watchStrings(labels, "warning_profile_not_selected")
            }
        }
    }
}
