/*
 * Builds the declarative layout for the input calibration screen: a title, a central area and a
 * button column, stacked vertically inside a root that fills its parent with 100 units of padding
 * on each side. Every fixed string is bound through watchStrings to a key in the
 * "ui/input_calibration" set held in labels. The central group holds a "calibration" column, with
 * a counter row above a rhythm display, and a "text" column of instructions picked by platform
 * type. Several widgets carry ids: "counter", "rhythm", "adjust" and "exit".
 */
package org.galdedor.skyseptima.game.states.calibration

import com.badlogic.gdx.Application.ApplicationType
import com.badlogic.gdx.Gdx
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.dsl.group
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.rhythmDisplay
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles
import org.galdedor.skyseptima.game.ui.watchStrings

class InputCalibrationUi(skin: Skin) : BaseUi() {
    val labels = Strings("ui/input_calibration")
    override val rootNode: OrderedGroup = vgroup {
        pad(100f, 100f, 100f, 100f)
        fillParent(true, true)

        // Sets 50 units as the default space between the root's cells.
        defaultCellSpace.set(50f)

        decoratedText(skin, LabelStyle.TITLE) {
            text.watchStrings(labels, "label_title")
        }

        val gameControlGroup = group {
            fillParent(true, true)

            vgroup("calibration") {
                fillParent(true, true)
                verticalAlign = VerAlign.TOP
                hgroup {
                    pad(100f)
                    // Localized counter label followed by a colon
                    text(skin, LabelStyle.BIG).text.watchStrings(labels, "counter") { it + ":" }
                    // Binds no string key, so its shown text is not set here; it gets only a style
                    // and the id "counter".
                    text(skin, LabelStyle.BIG_SUN, id = "counter")
                }

                // The rhythm display is marked to expand in height, so it sits below the fixed
                // counter row within the column.
                rhythmDisplay(skin, id = "rhythm").expand(height = true)
            }

            vgroup("text") {
                pad(100f, 100f, 100f, 100f)
                fillParent(true)
                text(skin, LabelStyle.BIG) {
                    wrapParent = true
                    horAlign = HorAlign.CENTER
                    text.watchStrings(labels, "text_calibration")
                }.expand(true)
                text(skin, LabelStyle.BIG) {
                    wrapParent = true
                    horAlign = HorAlign.CENTER
                    // Only Android and Desktop get a description key; on any other application
                    // type this label is created with no text bound.
                    when (Gdx.app.type) {
                        ApplicationType.Android ->
                            text.watchStrings(labels, "text_description_mobile")

                        ApplicationType.Desktop ->
                            text.watchStrings(labels, "text_description_desktop")

                        else -> {
                            //ignore
                        }
                    }
                }.expand(true).space(60f)
            }
        }
        // Expansion is set on the returned group after its builder block, marking the central area
        // to grow in height between the title and the buttons.
        gameControlGroup.expand(height = true)

        vgroup("buttons") {
            picture(skin, PictureStyles.HDECOR.id)
            vgroup {
                button(skin, ButtonStyles.BIG_OCEAN, id = "adjust") {
                    text.watchStrings(labels, "button_calibrate")
                }
                button(skin, ButtonStyles.MID_SUN, id = "exit") {
                    text.watchStrings(labels, "button_back")
                }
            }
        }
    }
}
