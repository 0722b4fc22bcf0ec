package org.galdedor.skyseptima.game.states.editor

import org.galdedor.skyseptima.engine.ui.dsl.editText
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.common.stash
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.game.ui.text

/**
 * Group shown when editing an entity.
 *
 * @param skin Skin instance holding all styles to apply.
 * @param editCallback Callback triggered when the user saves its edit.
 * The two floats represent the new X and Y coordinates.
 */
class RootNodeEditForm(
    private val skin : Skin,
    private val editCallback : (Float, Float) -> Unit
) : (OrderedGroup) -> Unit {

    override fun invoke(group: OrderedGroup) {
        group.fillParent(true, true)
        // Puts 50 units of space between every child cell of the form.
        group.defaultCellSpace.set(50f)

        group.decoratedText(skin, LabelStyle.TITLE) {
            text.set("Edit entity")
        }

        group.text(skin, LabelStyle.BIG).also {
            it.text.set("X position")
        }
        // only accepts signed decimal numbers
        val xe = group.editText(skin, id = "x-pos") {
            // Accepts an optional sign, an optional integer part with a dot, then at least one
            // digit: "-1.5", ".5" and "+3" match, but "1." and "." do not.
            regex = "[+-]?([0-9]*[.])?[0-9]+".toRegex()
        }
        group.text(skin, LabelStyle.BIG).also {
            it.text.set("Y position")
        }
        val ye = group.editText(skin, id = "y-pos") {
            regex = "[+-]?([0-9]*[.])?[0-9]+".toRegex()
        }

        group.hgroup {
            button(skin, ButtonStyles.TIN_SUN) {
                text.set("Cancel")
                onClick { group.stash() }
            }
            button(skin, ButtonStyles.TIN_FOREST) {
                text.set("Save")
                // Save stays disabled unless both fields report valid, which the toFloat calls
                // below rely on.
                isDisabled.watch { !(xe.isValid && ye.isValid) }
                onClick {
                    // The form is stashed before the callback runs, so the callback sees it
                    // already hidden.
                    group.stash()
                    editCallback(xe.text.get().toFloat(), ye.text.get().toFloat())
                }
            }
        }
    }
}
