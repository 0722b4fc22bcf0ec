/*
 * Builds the zone picker: a fixed-width list of every Zone value and a play button that sends the
 * selected zone to zoneCallback.
 */
package org.galdedor.skyseptima.game.states.editor

import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.ui.compactListWithButtons
import org.galdedor.skyseptima.game.ui.iconButton

internal class ZoneSection(private val panel: EditorUi) : (OrderedGroup) -> Unit {
	override fun invoke(group: OrderedGroup) {
		group.fixedWidth = 900f

		val list = group.compactListWithButtons(list = Zone.values().toList(), skin = panel.skin)
		group.iconButton(skin = panel.skin, asset = IconAsset.PLAY) {
			onClick {
				// The selection is read only at click time, so changing the list by itself
				// triggers nothing.
				panel.zoneCallback(list.selected.get())
			}
		}
	}
}
