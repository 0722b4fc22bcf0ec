/*
 * Fills a given OrderedGroup with the editor's main layout: a vertical stack of three styled text
 * widgets, then a column of two horizontal rows with four icon buttons each. Each widget is passed
 * a string such as "coords" or "spawn", and no click handlers or text values are set here.
 */
package org.galdedor.skyseptima.game.states.editor

import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.ui.iconButton
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.game.ui.text

/**
 * Main group that holds all controls part of the editor UI.
 *
 * @param skin Skin instance holding all styles to apply.
 */
class RootNodeGroup(private val skin: Skin) : (OrderedGroup) -> Unit {

    override operator fun invoke(group: OrderedGroup) {
        group.fillParent(true)

        // metrics
        with(group) { vgroup {
            horizontalAlign = HorAlign.LEFT
            text(skin, LabelStyle.NOR_OCEAN, "coords")
            text(skin, LabelStyle.NOR_SUN, "num-entities")
            text(skin, LabelStyle.NOR_FOREST, "is-play")
        }.expand(width = true) }.also {
            // The metrics vgroup is first expanded in width, then aligned left within group; align
            // runs inside with(group) so that group is its receiver.
            with(group) { it.align(HorAlign.LEFT) }
        }

        // buttons
        group.vgroup {
            // First row holds the spawn, zone, bpm and file buttons; the second row sits below it.
            hgroup {
                iconButton(skin, IconAsset.PLUS, "spawn")
                iconButton(skin, IconAsset.MENU, "zone")
                iconButton(skin, IconAsset.LUTE, "bpm")
                iconButton(skin, IconAsset.SHEETS, "file")
            }
            hgroup {
                iconButton(skin, IconAsset.COG, "debug")
                iconButton(skin, IconAsset.RED_CROSS, "clear")
                iconButton(skin, IconAsset.PLAY, "play")
                iconButton(skin, IconAsset.RESTART, "reset")
            }
        }
    }
}
