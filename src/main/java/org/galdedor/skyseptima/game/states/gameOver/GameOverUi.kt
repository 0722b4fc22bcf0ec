/*
 * Builds the widget tree of the game-over screen: a title, a block of three statistic rows, and a
 * row of buttons. Each statistic row pairs an icon with a left-aligned column of captions and a
 * right-aligned column of value fields. All captions are read by key from the single `labels`
 * string table. The fields start at zero and get an `IntMutator` or `FloatMutator` mutation with
 * `Interpolation.pow2` easing.
 */
package org.galdedor.skyseptima.game.states.gameOver

import com.badlogic.gdx.math.Interpolation
import org.galdedor.skyseptima.engine.tools.animator.FloatMutator
import org.galdedor.skyseptima.engine.tools.animator.IntMutator
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.utils.toStringPercent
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

class GameOverUi(skin: Skin) : BaseUi() {

    /**
     * This must stay declared above `rootNode`. Kotlin runs property initializers in order, so
     * moving it below would leave it unset while the tree below reads it.
     */
    val labels = Strings("ui/game_over")

    /**
     * A padding of 100 on every side, and a default gap of 120 between the title, the statistics
     * block and the button block.
     */
    override val rootNode = vgroup {
        pad(100.0f, 100.0f, 100.0f, 100.0f)
        defaultCellSpace.set(120.0f)
        // The trailing `.space(220.0f)` overrides the default gap of 120 for the title cell only,
        // which pushes the statistics further down.
        decoratedText(skin, LabelStyle.TITLE) {
            text.watchStrings(labels, "label_title")
        }.space(220.0f)

        vgroup {
            fillParent(true)
            defaultCellSpace.set(50.0f)

            // The caption column and the value column both use a cell gap of 10 and hold two
            // entries each. Caption n therefore lines up with field n only while both columns keep
            // the same count and spacing.
            hgroup {
                fillParent(true)
                icon(skin, IconAsset.TROPHY)
                vgroup {
                    defaultCellSpace.set(10.0f)
                    fillParent(true)
                    horizontalAlign = HorAlign.LEFT
                    text(skin, LabelStyle.BIG).text.watchStrings(labels, "label_score")
                    text(skin, LabelStyle.BIG).text.watchStrings(labels, "label_progress")
                }
                vgroup {
                    defaultCellSpace.set(10.0f)
                    horizontalAlign = HorAlign.RIGHT
                    // The initial value 0 is an `Int`, which matches `IntMutator`. The mutation
                    // takes a duration argument of 2.0f and libGDX's quadratic `pow2` curve.
                    field(0, skin, LabelStyle.BIG_OCEAN, "score").value
                        .withMutation(2.0f, IntMutator, Interpolation.pow2)
                    // Progress starts at the `Float` 0.0f, so it needs `FloatMutator` instead of
                    // `IntMutator`. `stringify` renders it through `toStringPercent` rather than
                    // the plain number.
                    field(0.0f, skin, LabelStyle.BIG_OCEAN, "progress"){
                        value.withMutation(2.0f, FloatMutator, Interpolation.pow2)
                        stringify { it.toStringPercent() }
                    }
                }
            }
            // The money row has the same layout as the score row, with both fields in the
            // `BIG_SUN` style instead of `BIG_OCEAN`.
            hgroup {
                fillParent(true)
                icon(skin, IconAsset.MONEY)
                vgroup {
                    defaultCellSpace.set(10.0f)
                    fillParent(true)
                    horizontalAlign = HorAlign.LEFT
                    text(skin, LabelStyle.BIG).text.watchStrings(labels, "label_money")
                    text(skin, LabelStyle.BIG).text.watchStrings(labels, "label_all_money")
                }
                vgroup {
                    defaultCellSpace.set(10.0f)
                    horizontalAlign = HorAlign.RIGHT
                    field(0, skin, LabelStyle.BIG_SUN, "money").value
                        .withMutation(2.0f, IntMutator, Interpolation.pow2)
                    field(0, skin, LabelStyle.BIG_SUN, "all_money").value
                        .withMutation(2.0f, IntMutator, Interpolation.pow2)
                }
            }
            // The hit-count row repeats the same two-column layout, again with two integer fields.
            hgroup {
                fillParent(true)
                icon(skin, IconAsset.PERFECT_PERFORMANCE)
                vgroup {
                    defaultCellSpace.set(10.0f)
                    fillParent(true)
                    horizontalAlign = HorAlign.LEFT
                    text(skin, LabelStyle.BIG).text.watchStrings(labels, "label_good_hits")
                    text(skin, LabelStyle.BIG).text.watchStrings(labels, "label_great_hits")
                }
                vgroup {
                    defaultCellSpace.set(10.0f)
                    horizontalAlign = HorAlign.RIGHT
                    field(0, skin, LabelStyle.BIG_OCEAN, "good_hits").value
                        .withMutation(2.0f, IntMutator, Interpolation.pow2)
                    field(0, skin, LabelStyle.BIG_OCEAN, "great_hits").value
                        .withMutation(2.0f, IntMutator, Interpolation.pow2)
                }
            }
        }

        // A decorative picture sits above the buttons inside their own vertical group, separate
        // from the 120 gaps of the outer group.
        vgroup {
            picture(skin, PictureStyles.HDECOR.id)
            hgroup {
                defaultCellSpace.set(30.0f)

                // The exit and shop entries are icon buttons, each with a separate `TIN` caption
                // beneath it. Restart is a styled button that carries its own text.
                vgroup {
                    iconButton(skin, IconAsset.MENU, "exit")
                    text(skin, LabelStyle.TIN).text.watchStrings(labels, "button_exit")
                }
                button(skin, ButtonStyles.MID_FOREST, "restart") {
                    text.watchStrings(labels, "button_restart")
                }
                vgroup {
                    iconButton(skin, IconAsset.SHOP, "shop")
                    text(skin, LabelStyle.TIN).text.watchStrings(labels, "button_shop")
                }
            }
        }
    }
}
