/*
 * Builds the upgrade screen's widget tree and wires its tab navigation. A root vertical group
 * stacks a title, a bordered panel and a row of exit and play buttons. The panel holds two tabs,
 * "upgrade" and "instrument", plus a footer showing progress and money. Each tab has rows of
 * upgradable buttons and an arrow button that switches to the other tab. The init block then finds
 * widgets by string id to bind the header to the active tab and attach the arrow handlers, so ids
 * in the DSL and in init must match.
 */
package org.galdedor.skyseptima.game.states.upgrade

import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.dsl.group
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.tabs
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.engine.ui.widget.Tabs
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.borders
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.icon
import org.galdedor.skyseptima.game.ui.iconButton
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.upgradableButton
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.widget.IconButton

class UpgradeUi(skin: Skin) : BaseUi() {
    /**
     * Localized string table shared by the DSL text bindings below and the header lookups in init,
     * keyed by names such as "label_progress" and "header_upgrades".
     */
    val labels = Strings("ui/upgrade")
    override val rootNode: OrderedGroup = vgroup {
        pad(100f, 100f, 100f, 100f)
        fillParent(true, true)

        // Given only an id here, with no text; init later binds its text to whichever tab is
        // active.
        decoratedText(skin, LabelStyle.TITLE, "header")

            // Bordered panel holding the tabs and the footer; the trailing space(120f) on this
            // group sets the gap after the header.
            group {
                fillParent(true, true)
                borders(skin)

                // The child ids "upgrade" and "instrument" are the tab ids that init compares and
                // passes to select, so renaming one means changing init too.
                tabs("tabs") {
                    fillParent(true, true)

                    group("upgrade") {
                        fillParent(true, true)

                        vgroup {
                            pad(30f, 30f, 30f, 30f)
                            fillParent(true, true)
                            defaultCellSpace.set(50f)

                            hgroup {
                                defaultCellSpace.set(50f)
                                upgradableButton(skin, IconAsset.ARMOR, "armor")
                                upgradableButton(skin, IconAsset.CATAPULT, "catapult")
                                upgradableButton(skin, IconAsset.MELODY_HARVEST, "magnet")
                            }

                            hgroup {
                                defaultCellSpace.set(50f)
                                upgradableButton(skin, IconAsset.REPRISE, "cooldowns")
                                upgradableButton(skin, IconAsset.PERFECT_PERFORMANCE, "perfect-performance")
                                upgradableButton(skin, IconAsset.JUMP, "leap")
                            }
                        }

                        // The arrow row is top-aligned, and its button expands to the full width
                        // with right alignment, which pushes the arrow to the right edge.
                        hgroup {
                            pad(30f, 30f, 30f, 30f)
                            fillParent(true, true)
                            verticalAlign = VerAlign.TOP

                            iconButton(skin, IconAsset.ARROW_RIGHT, "to-instrument").expand(width = true).align(
                                horAlign = HorAlign.RIGHT
                            )
                        }
                    }

                    group("instrument") {
                        fillParent(true, true)

                        vgroup {
                            pad(30f, 30f, 30f, 30f)
                            fillParent(true, true)
                            defaultCellSpace.set(50f)

                            hgroup {
                                defaultCellSpace.set(50f)
                                upgradableButton(skin, IconAsset.LUTE, "lute")
                                upgradableButton(skin, IconAsset.SHAWM, "shawm")
                            }

                            hgroup {
                                defaultCellSpace.set(50f)
                                upgradableButton(skin, IconAsset.TAMBOURINE, "tambourine")
                                upgradableButton(skin, IconAsset.LYRE, "lyre")
                            }
                        }

                        // Mirrors the upgrade tab's arrow row, but the arrow is left-aligned and
                        // points back to the upgrade tab.
                        hgroup {
                            pad(30f, 30f, 30f, 30f)
                            fillParent(true, true)
                            verticalAlign = VerAlign.TOP

                            iconButton(skin, IconAsset.ARROW_LEFT, "to-upgrade").expand(width = true).align(
                                horAlign = HorAlign.LEFT
                            )
                        }
                    }
                }

                // Footer pinned to the bottom; the two inner groups both expand in width, with one
                // aligned left and one aligned right, so progress and money sit at opposite ends.
                hgroup {
                    pad(30f, 30f, 30f, 30f)
                    fillParent(true, true)
                    verticalAlign = VerAlign.BOTTOM
                    horizontalAlign = HorAlign.LEFT

                    hgroup {
                        defaultCellSpace.set(30f)

                        // The transform appends a colon to the localized label, so a value "X" is
                        // displayed as "X:".
                        text(skin, LabelStyle.BIG).text.watchStrings(labels, "label_progress") { "$it:" }
                        // Carries the id "progress" but no text; nothing in this class fills it.
                        text(skin, LabelStyle.BIG_OCEAN, "progress")
                    }.expand(width = true).align(
                        horAlign = HorAlign.LEFT
                    )

                    hgroup {
                        defaultCellSpace.set(30f)
                        icon(skin, IconAsset.MONEY)
                        text(skin, LabelStyle.BIG_SUN, "money")
                    }.expand(width = true).align(
                        horAlign = HorAlign.RIGHT
                    )
                }
            }.space(
            120f
        )

        hgroup {
            fillParent(width = true)

            // The exit and play buttons get localized labels and ids, but this class attaches no
            // click handlers to them.
            button(skin, ButtonStyles.MID_SUN, id = "exit") {
                text.watchStrings(labels, "button_exit")
            }

            button(skin, ButtonStyles.MID_FOREST, id = "play") {
                text.watchStrings(labels, "button_play")
            }.space(
                50f
            )
        }
    }

    /**
     * Runs after rootNode is built, because Kotlin runs property initializers and init blocks in
     * declaration order; placed above rootNode, every query would find nothing.
     */
    init {
        // If no Tabs widget with id "tabs" is found, the whole wiring block is skipped and the
        // header and arrows stay inert.
        querySingle<Tabs>("tabs")?.let { tabs ->
            // The header follows the currently active tab
            querySingle<Text>("header")?.text?.transitiveWatch({ tabs.activeTab }) {
                // Selecting "instrument" makes the header show labels["header_instruments"]; a
                // null active tab or any other id shows the literal text "null".
                when (it?.id) {
                    "upgrade" -> labels["header_upgrades"]
                    "instrument" -> labels["header_instruments"]
                    else -> "null"
                }
            }

            // These lookups search only inside the tabs subtree; the two arrows select each
            // other's tab, so the user moves back and forth between the two pages.
            tabs.querySingle<IconButton>("to-instrument")?.onClick { tabs.select("instrument") }
            tabs.querySingle<IconButton>("to-upgrade")?.onClick { tabs.select("upgrade") }
        }
    }
}
