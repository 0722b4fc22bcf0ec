/*
 * Restricts an EditText to signed decimals such as "-1.5", ".5" or "+3".
 */
package org.galdedor.skyseptima.game.states.editor

import org.galdedor.skyseptima.engine.ui.widget.EditText

internal object HeightRegex : (EditText) -> Unit {
	override fun invoke(text: EditText) {
		text.regex = Regex(pattern = "[+-]?([0-9]*[.])?[0-9]+")
	}
}
