/*
 * Builds the layout tree for an audio calibration screen as one vertical stack: a localized title,
 * a middle area that expands to take the spare height, and a column of two buttons at the bottom.
 * The middle area holds a "calibration" group with a counter row and platform notes, and a "text"
 * group with centered, wrapping explanations. Every label is bound through watchStrings to a key
 * in the one shared Strings table. Desktop and Android read different note and description keys,
 * and other platforms get neither.
 */
package org.galdedor.skyseptima.game.states.calibration

import com.badlogic.gdx.Application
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
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles

class AudioCalibrationUi(
    skin: Skin,
) : BaseUi() {
    /**
     * One Strings table for the "ui/audio_calibration" keys, shared by every watchStrings binding
     * in the tree below.
     */
    val labels = Strings("ui/audio_calibration")

    /**
     * The tree is built once, when the object is constructed; the outer stack fills its parent,
     * with 100 padding on each side and 50 between cells.
     */
    override val rootNode: OrderedGroup =
        vgroup {
            pad(100f, 100f, 100f, 100f)
            fillParent(true, true)
            defaultCellSpace.set(50f)

            decoratedText(skin, LabelStyle.TITLE) {
                text.watchStrings(labels, "label_title")
            }

            group {
                fillParent(true, true)

                vgroup("calibration") {
                    fillParent(true, true)
                    // The counter row and notes sit at the top of this group, so any spare height
                    // falls below them.
                    verticalAlign = VerAlign.TOP

                    hgroup {
                        pad(100f)

                        // Localized "counter" label followed by a colon
                        text(skin, LabelStyle.BIG)
                            .text
                            .watchStrings(labels, "counter") { it + ":" }

                        text(skin, LabelStyle.BIG_SUN, "counter")
                    }

                    // notes stays null on any platform other than Desktop or Android, so the safe
                    // call below skips the expand and no note label is added.
                    val notes =
                        when (Gdx.app.type) {
                            Application.ApplicationType.Desktop ->
                                text(skin, LabelStyle.BIG_OCEAN) {
                                    text.watchStrings(labels, "notes_desktop")
                                }

                            Application.ApplicationType.Android ->
                                text(skin, LabelStyle.BIG_OCEAN) {
                                    text.watchStrings(labels, "notes_mobile")
                                }

                            else ->
                                null
                        }
                    notes?.expand(height = true)
                }

                // This group is in the same plain group as the calibration stack, so both take the
                // same expanded space.
                vgroup("text") {
                    pad(100f, 100f, 100f, 100f)
                    fillParent(true)

                    text(skin, LabelStyle.BIG) {
                        wrapParent = true
                        horAlign = HorAlign.CENTER
                        text.watchStrings(labels, "text_calibration")
                    }.expand(width = true)

                    text(skin, LabelStyle.BIG) {
                        wrapParent = true
                        horAlign = HorAlign.CENTER
                        // Uses the same platform split as the notes, but here the label is still
                        // created on other platforms; it just gets no watched text.
                        when (Gdx.app.type) {
                            Application.ApplicationType.Desktop ->
                                text.watchStrings(labels, "text_description_desktop")
                            Application.ApplicationType.Android ->
                                text.watchStrings(labels, "text_description_mobile")
                            else -> {}
                        }
                    }.expand(width = true).space(60f)
                }
            }.expand(height = true)

            // Takes only its natural height, because the middle group above already claims the
            // spare height; the decoration picture sits above the two buttons.
            vgroup("buttons") {
                picture(skin, PictureStyles.HDECOR.id)
                vgroup {
                    button(skin, ButtonStyles.BIG_OCEAN, "adjust") {
                        text.watchStrings(labels, "button_calibrate")
                    }
                    button(skin, ButtonStyles.MID_SUN, "exit") {
                        text.watchStrings(labels, "button_back")
                    }
                }
            }
        }
}
