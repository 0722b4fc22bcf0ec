/*
 * Builds the editor section for music options. It holds a BPM field whose value is sent to the
 * panel's bpmCallback when the restart button is clicked, and a list of combo weights where each
 * new selection goes to comboCallback. Both sections share the panel's skin.
 */
package org.galdedor.skyseptima.game.states.editor

import org.galdedor.skyseptima.engine.ui.dsl.editText
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.ui.compactListWithButtons
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.iconButton
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.text

internal class BpmSection(private val panel: EditorUi) : (OrderedGroup) -> Unit {
	override fun invoke(group: OrderedGroup) {
		group.fillParent(true, true)
		group.defaultCellSpace.set(50f)

		group.decoratedText(skin = panel.skin, stl = LabelStyle.TITLE) {
			text.set("Music options\n& simulation")
		}
		group.text(skin = panel.skin, stl = LabelStyle.BIG).text.set("BPM:")
		group.hgroup {
			val text = editText(skin = panel.skin, id = "cur-bpm") {
				// Digits only, so a sign or a decimal point makes the field invalid and disables
				// the button below.
				regex = Regex(pattern = "[0-9]+")
			}
			iconButton(skin = panel.skin, asset = IconAsset.RESTART) {
				// Disabled while the input doesn't match the regex
				isDisabled.watch { text.isValid.not() }
				onClick {
					// toIntOrNull still gives null for digit strings beyond Int range, such as
					// "99999999999", so the click then does nothing.
					text.text.get().toIntOrNull()?.let { bpm ->
						panel.bpmCallback(bpm)
					}
				}
			}
		}
		group.text(skin = panel.skin, stl = LabelStyle.BIG).text.set("Current combo:")
		group.vgroup {
			fixedWidth = 900f

			// Lists every Combo.Weight value in declaration order. Unlike the BPM field, a change
			// of selection is forwarded at once, with no confirm button.
			compactListWithButtons(list = Combo.Weight.values().toList(), skin = panel.skin) {
				selected.onChange { choice ->
					panel.comboCallback(choice)
				}
			}
		}
	}
}
