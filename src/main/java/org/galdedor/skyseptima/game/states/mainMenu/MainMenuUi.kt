/*
 * Builds the main menu screen as a declarative UI tree: a profile box and a logo, then a row
 * holding a column of zone selection and buttons between two vertical decorations. Every visible
 * text is bound through watchStrings to the one labels table, not set once.
 */
package org.galdedor.skyseptima.game.states.mainMenu

import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.node
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.compactListWithButtons
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles
import org.galdedor.skyseptima.game.ui.widget.ProfileInfoBox

class MainMenuUi(skin: Skin) : BaseUi() {

    /**
     * Shared by every watchStrings binding below and by the zone list, whose keys are built as
     * "zone_" plus the zone.
     */
    val labels = Strings("ui/main_menu")

    override val rootNode = vgroup {
        pad(100f, 100f, 100f, 100f)
        // Qualified so it sets MainMenuUi's flag rather than a member of the vgroup builder
        // receiver.
        this@MainMenuUi.isDebug = false
        fillParent(true, true)

        node(ProfileInfoBox(skin, "info"))

        picture(skin, PictureStyles.LOGO.id).expand(height = true)

        hgroup {
            fillParent(true)

            picture(skin, PictureStyles.VDECOR.id).expand(true).align(HorAlign.LEFT)
            vgroup {
                defaultCellSpace.set(40f, 40f)
                hgroup("group_zone") {
                    defaultCellSpace.set(40f, 40f)
                    fillParent(true)

                    // The localized value gets a colon appended, so "Zone" shows as "Zone:".
                    text(skin, LabelStyle.NOR).text.watchStrings(labels, "label_select_zone") { "$it:" }

                    // Lists every Zone constant in declaration order; each entry reads
                    // labels["zone_" + its toString], so a constant X shows key "zone_X".
                    compactListWithButtons(Zone.values().toList(), skin, "zone_select", { labels["zone_${this}"] })
                }
                button(skin, ButtonStyles.BIG_FOREST, "play") { text.watchStrings(labels, "button_start") }
                hgroup {
                    button(skin, ButtonStyles.TIN_NORMAL, "settings") { text.watchStrings(labels, "button_settings") }
                    button(skin, ButtonStyles.TIN_NORMAL, "profiles") { text.watchStrings(labels, "button_profile") }
                }
                (vgroup {
                    // This decoration and the exit button form a nested group that expands in
                    // height and aligns bottom, keeping the exit at the column's foot.
                    picture(skin, PictureStyles.HDECOR.id)
                    button(skin, ButtonStyles.MID_OCEAN, "exit") { text.watchStrings(labels, "button_exit") }
                } space 120f).expand(height = true).align(verAlign = VerAlign.BOTTOM)
            }
            // Same picture as the left decoration but mirrored, so the frame is symmetric.
            picture(skin, PictureStyles.VDECOR.id) { isMirror.set(true) }.expand(true).align(HorAlign.RIGHT)
        }.expand(height = true)
    }
}
