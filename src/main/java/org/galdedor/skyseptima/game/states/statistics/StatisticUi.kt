/*
 * Builds the statistics screen as a vertical layout: a title, then a scroll box of label/value
 * rows, then a decoration picture and a back button. Every label and the button text get their key
 * in the "ui/statistic" string set through watchStrings. Each value text is created with only a
 * style and an id of the form "value_<type>", which is the handle by which it can be found and
 * filled later. The back button carries the id "exit".
 */
package org.galdedor.skyseptima.game.states.statistics

import com.badlogic.gdx.utils.viewport.ExtendViewport
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.dsl.scrollbox
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles

/**
 * ExtendViewport keeps at least 1400x2000 world units visible and extends one axis to match the
 * screen's aspect ratio.
 */
class StatisticUi(skin: Skin): BaseUi(ExtendViewport(1400f, 2000f)) {
    val labels = Strings("ui/statistic")
    override val rootNode: OrderedGroup = vgroup {
        this.pad(100f, 100f, 100f, 100f)
        fillParent(true, true)
        decoratedText(skin, LabelStyle.TITLE) {
            text.watchStrings(labels, "label_title")
        }
        scrollbox(skin) {
            fillParent(height = true)
            // 1200 equals the 1400 minimum viewport width minus the root's 100 left and 100 right
            // padding.
            fixedWidth = 1200f
            scrolling(height = true)
            verticalAlign = VerAlign.TOP
            vgroup {
                pad(100f, 100f, 100f, 100f)
                defaultCellSpace.set(10f)
                fillParent(true)
                // One row per statistic: a localized label and its value
                listOf(
                    "name",
                    "campaign_progress",
                    "total_score",
                    "maximum_score",
                    "maximum_combo",
                    "games_played",
                    "total_game_time",
                    "avg_game_time",
                    "total_money",
                    "money_spent",
                    "shields_restored",
                    "total_kills",
                    "total_tambourine_time",
                    "lyre_teleport_distance",
                    "total_lute_actions",
                ).forEach { type ->
                    hgroup {
                        fillParent(true)
                        // For type "total_kills" this gives the id "type_total_kills" and the
                        // string key "label_total_kills". Expanding the label pushes the value
                        // text to the row's right edge.
                        text(skin, LabelStyle.NOR, "type_$type") {
                            text.watchStrings(labels, "label_$type")
                        }.expand(true).align(HorAlign.LEFT)
                        text(skin, LabelStyle.NOR_SUN, "value_$type")
                    }
                }
            }
        }.space(120f).expand(height = true).align(verAlign = VerAlign.BOTTOM)
        // The scroll box above expands in height, so it takes the height left over after the title
        // and this group.
        vgroup {
            picture(skin, PictureStyles.HDECOR.id)
            button(skin, ButtonStyles.MID_SUN, id="exit") {
                text.watchStrings(labels, "button_back")
            }
        }
    }
}
