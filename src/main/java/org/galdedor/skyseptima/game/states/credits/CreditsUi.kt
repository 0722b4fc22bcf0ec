/*
 * Lays out the credits screen as one vertical group: a title, a nested group holding a logo and
 * two text blocks, and a back button. Every text is bound through watchStrings to a key in the
 * ui/credits string table. The button carries the name "back", which CreditsState looks up to
 * attach its click handler.
 */
package org.galdedor.skyseptima.game.states.credits

import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.picture
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles

class CreditsUi(skin: Skin) : BaseUi() {
    private val labels = Strings("ui/credits")

    override val rootNode: OrderedGroup = vgroup {
        pad(100f, 100f, 100f, 100f)

        defaultCellSpace.set(120f)

        decoratedText(skin, LabelStyle.TITLE) {
            text.watchStrings(labels, "label_title")
        }.space(220f)

        // Expands in height so it takes up the space left between the title and the button.
        vgroup {
            fillParent(true)
            defaultCellSpace.set(100f)

            picture(skin, PictureStyles.LOGO)
            text(skin, LabelStyle.NOR).text.watchStrings(labels, "label_text")
            text(skin, LabelStyle.NOR).text.watchStrings(labels, "label_text_2")
        }.expand(height = true)

        button(skin, ButtonStyles.BIG_SUN, "back").text.watchStrings(labels, "button_menu")
    }
}
