package org.galdedor.skyseptima.game.states.editor

import org.galdedor.skyseptima.engine.ui.dsl.editText
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.iconButton
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.text

/**
 * Builds the load and save rows of the level file panel into the given group, sharing the panel's
 * skin.
 */
internal class LevelFileSection(private val panel: RootNodePanel) : (OrderedGroup) -> Unit {
	override fun invoke(group: OrderedGroup) {
		group.fillParent(true, true)
		group.defaultCellSpace.set(50f)

		group.decoratedText(
			skin = panel.skin,
			style = LabelStyle.TITLE,
			init = LevelFileTitle
		)
		group.text(skin = panel.skin, style = LabelStyle.BIG).text.set("Load level:")
		group.hgroup(init = LoadLevelRow(this))
		group.text(skin = panel.skin, style = LabelStyle.BIG).text.set("Save level:")
		group.hgroup {
			// Kept in a local so SaveLevelClick can read the entered name when clicked.
			val text = editText(skin = panel.skin, id = "cur-save")
			iconButton(skin = panel.skin, icon = IconAsset.ARROW_RIGHT) {
				onClick(SaveLevelClick(text))
			}
		}
	}
}
