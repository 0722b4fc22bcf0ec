/*
 * Builds the level file section: a title, a load form whose result goes to the panel's
 * loadCallback, and a save row whose entered name goes to saveCallback.
 */
package org.galdedor.skyseptima.game.states.editor

import org.galdedor.skyseptima.engine.ui.dsl.editText
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.iconButton
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.text

internal class LevelFileSection(private val panel: EditorUi) : (OrderedGroup) -> Unit {
	override fun invoke(group: OrderedGroup) {
		group.fillParent(true, true)
		group.defaultCellSpace.set(50f)

		// SaveLoadTitle is passed as the build block, so it fills in the decorated text's content.
		group.decoratedText(
			skin = panel.skin,
			stl = LabelStyle.TITLE,
			build = SaveLoadTitle
		)
		group.text(skin = panel.skin, stl = LabelStyle.BIG).text.set("Load level:")
		group.hgroup(build = RootNodeFileForm(panel.skin) { panel.loadCallback(it) })
		group.text(skin = panel.skin, stl = LabelStyle.BIG).text.set("Save level:")
		group.hgroup {
			// Kept in a local so SaveClick can read the entered name when clicked.
			val text = editText(skin = panel.skin, id = "cur-save")
			// This button has no disabled watch, unlike the BPM and height buttons, so it stays
			// clickable whatever the field holds.
			iconButton(skin = panel.skin, asset = IconAsset.ARROW_RIGHT) {
				onClick(SaveClick(text) { panel.saveCallback(it) })
			}
		}
	}
}
