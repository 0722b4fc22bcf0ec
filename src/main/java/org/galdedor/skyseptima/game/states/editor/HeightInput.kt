/*
 * Wires an icon button to an EditText. The button is disabled while the text is invalid, and a
 * click sends the parsed float to heightCallback.
 */
package org.galdedor.skyseptima.game.states.editor

import org.galdedor.skyseptima.engine.ui.widget.EditText
import org.galdedor.skyseptima.game.ui.widget.IconButton

internal class HeightInput(private val panel: EditorUi, private val e: EditText) : (IconButton) -> Unit {
	override fun invoke(button: IconButton) {
		// Disabled while the input doesn't match the regex
		button.isDisabled.watch { e.isValid.not() }
		button.onClick {
			e.text.get().toFloatOrNull()?.let { height ->
				panel.heightCallback(height)
			}
		}
	}
}
