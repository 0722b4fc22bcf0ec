/*
 * Builds the loading screen as a padded vertical group: a decorated localized title, a progress
 * bar and a big text, with 50 units between cells. LoadingState queries the bar and the text and
 * binds them to the asset manager's progress.
 */
package org.galdedor.skyseptima.game.states.loading

import org.galdedor.skyseptima.engine.ui.dsl.progress
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.skin.LabelStyle

class LoadingUi(skin: Skin) : BaseUi()
{
	private val labels = Strings("ui/loading")

	override val rootNode =

	vgroup {
		pad(100f, 100f, 100f, 100f)
		defaultCellSpace.set(50f)

		decoratedText(skin, LabelStyle.TITLE) {
			// The title follows the label_title entry of the ui/loading strings.
			text.watchStrings(labels, "label_title")
		}

		progress(skin)

		text(skin, LabelStyle.BIG_SUN, "progress")
	}
}
