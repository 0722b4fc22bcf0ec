/*
 * Builds the level-clear screen as one nested vertical layout: a localized title, four result rows
 * (score, money, good and great hits, time), and a footer with exit, continue and shop controls.
 * Every caption is bound by key to the "ui/level_clear" string table through watchStrings. Each
 * result value is a field that starts at zero and gets a string name; the class stores no
 * reference to any widget beyond rootNode, so those names and the button names are the only
 * handles the layout gives them.
 */
package org.galdedor.skyseptima.game.states.levelClear

import com.badlogic.gdx.math.Interpolation
import org.galdedor.skyseptima.engine.tools.animator.FloatMutator
import org.galdedor.skyseptima.engine.tools.animator.IntMutator
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.utils.toStringTime
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.field
import org.galdedor.skyseptima.game.ui.icon
import org.galdedor.skyseptima.game.ui.iconButton
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles

class LevelClearUi(skin: Skin) : BaseUi() {

    /**
     * Shared string table; every watchStrings call below looks its key up here, so a key missing
     * from "ui/level_clear" affects only the label that uses it.
     */
    val labels = Strings("ui/level_clear")

    override val rootNode = vgroup {
        pad(100f, 100f, 100f, 100f)
        // Sets 120f between the title, the results block and the footer; the title's own
        // space(220f) below replaces that gap after the title.
        defaultCellSpace.set(120f)

        decoratedText(skin, LabelStyle.TITLE) {
            text.watchStrings(labels, "label_title")
        }.space(220f)

        vgroup {
            fillParent(true)
            defaultCellSpace.set(50f)

            // Each result row has the same shape: an icon, a left-aligned caption column, then a
            // right-aligned value column.
            hgroup {
                fillParent(true)
                icon(skin, IconAsset.TROPHY)
                vgroup {
                    fillParent(true)
                    horizontalAlign = HorAlign.LEFT
                    text(skin, LabelStyle.BIG).text.watchStrings(labels, "label_score")
                }
                vgroup {
                    horizontalAlign = HorAlign.RIGHT
                    // Integer counters use IntMutator, and all of them pass the same 2f and libGDX
                    // pow2 easing arguments, so the counters are set up alike.
                    field(0, skin, LabelStyle.BIG_OCEAN, "score").value.withMutation(2f, IntMutator, Interpolation.pow2)
                }
            }

            hgroup {
                fillParent(true)
                icon(skin, IconAsset.MONEY)
                vgroup {
                    fillParent(true)
                    horizontalAlign = HorAlign.LEFT
                    text(skin, LabelStyle.BIG).text.watchStrings(labels, "label_money")
                }
                vgroup {
                    horizontalAlign = HorAlign.RIGHT
                    field(0, skin, LabelStyle.BIG_SUN, "money").value.withMutation(2f, IntMutator, Interpolation.pow2)
                }
            }

            hgroup {
                fillParent(true)
                icon(skin, IconAsset.PERFECT_PERFORMANCE)
                vgroup {
                    // Both columns of this row use the same 10f spacing, so the good-hits caption
                    // lines up with the first value and the great-hits caption with the second.
                    defaultCellSpace.set(10f)
                    fillParent(true)
                    horizontalAlign = HorAlign.LEFT
                    text(skin, LabelStyle.BIG).text.watchStrings(labels, "label_good_hits")
                    text(skin, LabelStyle.BIG).text.watchStrings(labels, "label_great_hits")
                }
                vgroup {
                    defaultCellSpace.set(10f)
                    horizontalAlign = HorAlign.RIGHT
                    field(0, skin, LabelStyle.BIG_OCEAN, "good_hits").value.withMutation(2f, IntMutator, Interpolation.pow2)
                    field(0, skin, LabelStyle.BIG_OCEAN, "great_hits").value.withMutation(2f, IntMutator, Interpolation.pow2)
                }
            }

            hgroup {
                fillParent(true)
                icon(skin, IconAsset.REPRISE)
                vgroup {
                    fillParent(true)
                    horizontalAlign = HorAlign.LEFT
                    text(skin, LabelStyle.BIG).text.watchStrings(labels, "label_time")
                }
                vgroup {
                    horizontalAlign = HorAlign.RIGHT
                    // Unlike the other fields, time starts at 0f and uses FloatMutator, and
                    // stringify formats it with toStringTime instead of plain number text.
                    field(0f, skin, LabelStyle.BIG_SUN, "time") {
                        stringify { it.toStringTime() }
                        value.withMutation(2f, FloatMutator, Interpolation.pow2)
                    }
                }
            }
        }

        vgroup {
            picture(skin, PictureStyles.HDECOR.id)
            // Footer order is exit, continue, shop, with continue as a text button between two
            // icon buttons that carry captions below them.
            hgroup {
                defaultCellSpace.set(30f)
                vgroup {
                    iconButton(skin, IconAsset.MENU, "exit")
                    text(skin, LabelStyle.TIN).text.watchStrings(labels, "button_exit")
                }
                button(skin, ButtonStyles.MID_OCEAN, "continue") {
                    text.watchStrings(labels, "button_continue")
                }
                vgroup {
                    iconButton(skin, IconAsset.SHOP, "shop")
                    text(skin, LabelStyle.TIN).text.watchStrings(labels, "button_shop")
                }
            }
        }
    }
}
