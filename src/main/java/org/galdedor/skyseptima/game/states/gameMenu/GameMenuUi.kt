/*
 * Declares the pause menu layout as one vertical group. It holds a title, a resume button, a row
 * of three captioned icon buttons, and a decorated exit button. The string ids given to button and
 * iconButton are the ones GameMenuState looks up, so a rename must be made in both files. Every
 * caption is bound through watchStrings to a key in the ui/game_menu table.
 */
package org.galdedor.skyseptima.game.states.gameMenu

import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.iconButton
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles
import org.galdedor.skyseptima.game.ui.watchStrings

class GameMenuUi(skin: Skin) : BaseUi() {

    private val labels = Strings("ui/game_menu")

    override val rootNode = vgroup {
        // Pads 100 on every side and puts 50 between the children.
        pad(100f, 100f, 100f, 100f)
        defaultCellSpace.set(50f)
        decoratedText(skin, LabelStyle.TITLE) {
            text.watchStrings(labels, "label_title")
        }
        button(skin, ButtonStyles.BIG_OCEAN, "resume") {
            text.watchStrings(labels, "button_resume")
        }
        hgroup {
            // The icon columns sit 30 apart.
            defaultCellSpace.set(30f)
            vgroup {
                iconButton(skin, IconAsset.COG, "settings")
                text(skin, LabelStyle.TIN).text.watchStrings(labels, "button_settings")
            }
            vgroup {
                iconButton(skin, IconAsset.SHOP, "shop")
                text(skin, LabelStyle.TIN).text.watchStrings(labels, "button_shop")
            }
            vgroup {
                iconButton(skin, IconAsset.RESTART, "restart")
                text(skin, LabelStyle.TIN).text.watchStrings(labels, "button_restart")
            }
        }.space(100f)
        vgroup {
            picture(skin, PictureStyles.HDECOR.id)
            button(skin, ButtonStyles.MID_SUN, "exit") {
                // The exit button takes its text from the key button_back.
                text.watchStrings(labels, "button_back")
            }
        }
    }
}
