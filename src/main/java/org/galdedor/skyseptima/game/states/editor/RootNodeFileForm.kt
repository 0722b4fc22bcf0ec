package org.galdedor.skyseptima.game.states.editor

import org.galdedor.skyseptima.engine.ui.dsl.editText
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.game.ui.iconButton
import org.galdedor.skyseptima.engine.ui.skin.Skin

/**
 * Group shown when saving/loading to/from a file.
 *
 * @param skin Skin instance holding all styles to apply.
 * @param loadCallback Callback triggered with the entered filename when the load button is pressed.
 */
class RootNodeFileForm(
    private val skin: Skin,
    private val loadCallback: (String) -> Unit
) : (OrderedGroup) -> Unit {

    override fun invoke(group: OrderedGroup) {
        // This field has no regex, so any text is accepted.
        val text = group.editText(skin, id = "cur-load")
        group.iconButton(skin, IconAsset.ARROW_LEFT) {
            // The text is read when the button is clicked and passed as typed. There is no check,
            // so a blank name reaches the callback.
            onClick { loadCallback(text.text.get()) }
        }
    }
}
