/*
 * Builds the widget tree for the profile-creation screen: a localized title, a labeled name field,
 * and a row with back and create buttons. CreateProfileState looks up the widgets by the ids
 * "name", "exit" and "create" to read the name and attach click handlers, so renaming one silently
 * drops that behaviour. Once the tree is built, init ties the create button's disabled state to
 * the name field's validity.
 */
package org.galdedor.skyseptima.game.states.profiles

import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.dsl.editText
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.EditText
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles

class CreateProfileUi(skin: Skin) : BaseUi() {
    /**
     * Localized strings loaded from "ui/create_profile". Each watchStrings call below reads its
     * key from this table.
     */
    val labels = Strings("ui/create_profile")
    override val rootNode = vgroup {
        pad(100F, 100F, 100F, 100F)
        defaultCellSpace.set(50F)

        decoratedText(skin, LabelStyle.TITLE) {
            text.watchStrings(labels, "label_title")
        }
        vgroup {
            text(skin, LabelStyle.NOR) {
                // The transform appends a colon to the localized text, so "Name" is shown as
                // "Name:".
                text.watchStrings(labels, "field_name") {
                    it + ":"
                }
            }.space(30F)
            editText(skin, id = "name") {
                // Limits the name to MAX_NAME_LENGTH, which is 15 characters.
                limit = MAX_NAME_LENGTH
                // ".+" needs one or more characters, so an empty field cannot match it.
                regex = Regex(".+")
            }
        }.space(100F)

        vgroup {
            picture(skin, PictureStyles.HDECOR.id)

            hgroup {
                button(skin, ButtonStyles.TIN_SUN, "exit") {
                    text.watchStrings(labels, "button_back")
                }
                button(skin, ButtonStyles.TIN_FOREST, "create") {
                    text.watchStrings(labels, "button_create")
                }
            }
        }
    }

    init {
        val name = querySingle<EditText>("name")
        val create = querySingle<Button>("create")

        // If either widget is not found by id, the binding is skipped and create stays enabled.
        if(name != null && create != null) {
            // Binds create's disabled flag to the inverse of the name field's validity, so create
            // is off while the name fails the rules set above.
            create.isDisabled watch { !name.isValid }
        }
    }

    companion object {
        const val MAX_NAME_LENGTH = 15
    }
}
