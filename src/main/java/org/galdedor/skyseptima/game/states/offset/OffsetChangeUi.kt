/*
 * Builds a screen for entering a numeric offset, with a title, a labelled text field, and back and
 * save buttons under a decorative picture. Every label is read from one localized string table
 * through watchStrings. The field and buttons carry ids so that querySingle can find them after
 * the tree is built. The init block then ties the save button's disabled state to whether the
 * field's text is valid.
 */
package org.galdedor.skyseptima.game.states.offset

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
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.watchStrings

class OffsetChangeUi(skin: Skin) : BaseUi() {
    /**
     * Supplies every key used below, from "label_title" to "button_save".
     */
    val labels = Strings("ui/offset_change")

    override val rootNode = vgroup {
        pad(100f, 100f, 100f, 100f)
        defaultCellSpace.set(50f)

        decoratedText(skin, LabelStyle.TITLE) {
            text.watchStrings(labels, "label_title")
        }
        vgroup {
            text(skin, LabelStyle.NOR) {
                // The lambda appends a colon to the localized text.
                text.watchStrings(labels, "field_name") { "$it:" }
            }.space(
                30f,
            )
            // Optionally signed decimal number
            editText(skin, id = "offset") {
                // As a whole-string pattern, it needs at least one digit after any dot, so "-3.25"
                // and "+.5" fit but "3." and "." do not.
                regex = """[+-]?([0-9]*[.])?[0-9]+""".toRegex()
            }
        }.space(
            100f,
        )
        vgroup {
            picture(skin, PictureStyles.HDECOR.id)
            hgroup {
                button(skin, ButtonStyles.TIN_SUN, id = "exit") {
                    text.watchStrings(labels, "button_back")
                }
                button(skin, ButtonStyles.TIN_FOREST, id = "save") {
                    text.watchStrings(labels, "button_save")
                }
            }
        }
    }

    /**
     * The init block comes after rootNode, so both lookups search an already built tree. If either
     * id is absent, the nullable cast yields null and no binding is made.
     */
    init {
        // Save stays disabled while the entered offset is invalid
        (querySingle("offset") as EditText?)?.let { field ->
            (querySingle("save") as Button?)?.run {
                isDisabled.watch { !field.isValid }
            }
        }
    }
}
