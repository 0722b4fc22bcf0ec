/*
 * Sets a Text widget's content to the level settings heading.
 */
package org.galdedor.skyseptima.game.states.editor

import org.galdedor.skyseptima.engine.ui.widget.Text

internal object LevelSettingsTitle : (Text) -> Unit {
	override fun invoke(text: Text) {
		text.text.set("Level settings")
	}
}
