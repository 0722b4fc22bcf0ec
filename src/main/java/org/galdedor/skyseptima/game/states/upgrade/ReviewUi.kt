/*
 * Builds the layout of an upgrade review screen: a title, an icon with cost and count, labelled
 * text blocks for description, usage, current level and next level, a buy button, the player's
 * money and a row of navigation buttons. Widgets whose text changes carry string ids such as
 * "cost" or "usage", while fixed captions are bound to keys of the "ui/upgrade" string table
 * through watchStrings. After construction, the icon can be swapped through the iconAsset setter,
 * which works only once rootNode holds the "icon-socket" group.
 */
package org.galdedor.skyseptima.game.states.upgrade

import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.dsl.group
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.icon
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.IconStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles

class ReviewUi(val skin: Skin) : BaseUi() {

    /**
     * One string table that serves as the source for every caption and button label bound with
     * watchStrings below.
     */
    private val labels = Strings("ui/upgrade")

    /**
     * The initializer writes the backing field directly, so the setter never runs for it; if the
     * socket is not found, the assignment is dropped and the field keeps its old value.
     */
    var iconAsset = IconAsset.NO_ICON
        set(value) {
            // Replace the icon currently held by the socket with one for the new asset
            querySingle<Group>("icon-socket")?.let {
                // The socket is expected to hold the icon as its first child; removing it before
                // adding keeps the socket at one icon.
                it.removeNode(it.nodeAt(0))
                it.icon(skin, value, IconStyles.BIG, id = "icon")
                field = value
            }
        }

    /**
     * Declared after iconAsset, so the icon built below reads the already set initial value,
     * NO_ICON.
     */
    override val rootNode = vgroup {
        pad(100f, 100f, 100f, 100f)
        defaultCellSpace.set(50f)

        decoratedText(skin, LabelStyle.TITLE, "title")

        hgroup {
            verticalAlign = VerAlign.TOP
            defaultCellSpace.set(50f)

            vgroup {
                defaultCellSpace.set(30f)

                // The icon sits inside its own group so the setter can replace it without touching
                // its siblings in this column.
                group("icon-socket") {
                    icon(skin, iconAsset, IconStyles.BIG, id = "icon")
                }
                hgroup {
                    defaultCellSpace.set(30f)

                    icon(skin, IconAsset.MONEY)
                    text(skin, LabelStyle.BIG_SUN, "cost")
                }
                text(skin, LabelStyle.BIG_OCEAN, "count")
            }

            vgroup {
                defaultCellSpace.set(100f)

                vgroup {
                    horizontalAlign = HorAlign.LEFT
                    // The fixed width together with wrapParent on the text below makes long
                    // descriptions wrap inside an 800-wide column.
                    fixedWidth = 800f
                    defaultCellSpace.set(30f)

                    text(skin, LabelStyle.NOR).text.watchStrings(labels, "label_description")
                    text(skin, LabelStyle.TIN_OCEAN, "description") { wrapParent = true }
                }

                // Unlike the description block, this block and the two after it carry ids, so each
                // can be looked up as a whole.
                vgroup("usage-grp") {
                    horizontalAlign = HorAlign.LEFT
                    defaultCellSpace.set(30f)
                    fixedWidth = 800f

                    text(skin, LabelStyle.NOR).text.watchStrings(labels, "label_usage")
                    text(skin, LabelStyle.TIN_FOREST, "usage") { wrapParent = true }
                }

                vgroup("current-grp") {
                    horizontalAlign = HorAlign.LEFT
                    defaultCellSpace.set(30f)
                    fixedWidth = 800f

                    text(skin, LabelStyle.NOR).text.watchStrings(labels, "label_current")
                    text(skin, LabelStyle.TIN_FOREST, "current") { wrapParent = true }
                }

                vgroup("next-level-grp") {
                    horizontalAlign = HorAlign.LEFT
                    defaultCellSpace.set(30f)
                    fixedWidth = 800f

                    text(skin, LabelStyle.NOR).text.watchStrings(labels, "label_next_level")
                    text(skin, LabelStyle.TIN_SUN, "next-level") { wrapParent = true }
                }
            }

        }.space(100f)
        group {
            button(skin, ButtonStyles.BIG_OCEAN, "buy").text.watchStrings(labels, "button_buy")
        }

        // Shows the money as "( icon amount )"; space(before = 100f) separates it from the buy
        // button.
        hgroup {
            defaultCellSpace.set(30f)
            text(skin, LabelStyle.BIG).text.set("(")
            icon(skin, IconAsset.MONEY)
            text(skin, LabelStyle.BIG_SUN, "money")
            text(skin, LabelStyle.BIG).text.set(")")
        }.space(before = 100f)

        vgroup {
            picture(skin, PictureStyles.HDECOR.id)

            hgroup {
                defaultCellSpace.set(10f)

                // The middle button has the id "exit" but is labelled with the "button_back" key.
                button(skin, ButtonStyles.TIN_NORMAL, "prev") { text.watchStrings(labels, "button_prev") }
                button(skin, ButtonStyles.TIN_SUN, "exit") { text.watchStrings(labels, "button_back") }
                button(skin, ButtonStyles.TIN_NORMAL, "next") { text.watchStrings(labels, "button_next") }
            }
        }
    }
}
