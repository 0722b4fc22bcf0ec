/*
 * Builds the beat-offset screen as a layout tree: a title, an audio-delay block and an input-delay
 * block with matching layouts, and a bottom group with a back button. Every label reads its text
 * from the "ui/beat_offset" string table through watchStrings rather than holding fixed text.
 * Widgets get string ids such as "audio_delay", "audio_auto" or "exit", and this class only places
 * them; it attaches no actions.
 */
package org.galdedor.skyseptima.game.states.offset

import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.states.calibration.CalibrationType
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles

/**
 * The type argument only decides which input label key is used; when it is omitted, the value
 * comes from CalibrationType.fromGdx().
 */
class BeatOffsetUi(skin: Skin, type: CalibrationType = CalibrationType.fromGdx()) : BaseUi() {
    /**
     * One string table is shared by every watchStrings binding in the tree.
     */
    private val labels = Strings("ui/beat_offset")

    override val rootNode = vgroup {
        // This adds 100 units of padding on all four sides, and fillParent stretches the root to
        // the parent's width and height.
        pad(100f, 100f, 100f, 100f)
        fillParent(true, true)

        decoratedText(skin, LabelStyle.TITLE) label@ {
            text.watchStrings(labels, "label_title")
        }

        vgroup { // main block
            // Children of the main block are 50 apart unless a cell sets its own spacing, as the
            // audio row does with space(after = 100f).
            defaultCellSpace.set(50f)

            // audio block
            decoratedText(skin, LabelStyle.BIG) label@ {
                text.watchStrings(labels, "header_audio")
            }
            hgroup {
                verticalAlign = VerAlign.TOP

                vgroup { // offset bar
                    text(skin, LabelStyle.NOR) label@ {
                        // The mapping lambda adds a colon to the looked-up string, so "Audio
                        // delay" is shown as "Audio delay:".
                        text.watchStrings(labels, "label_audio_delay") { str -> "$str:" }
                    }.space(50f)

                    hgroup {
                        // This value label has only an id and no string binding, so its content is
                        // not set here; the unit label after it is bound to "delay_seconds".
                        text(skin, LabelStyle.NOR_SUN, "audio_delay").space(20f)
                        text(skin, LabelStyle.NOR).text.watchStrings(labels, "delay_seconds")
                    }
                }.space(150f)

                vgroup { // calibrator
                    text(skin, LabelStyle.NOR) label@ {
                        text.watchStrings(labels, "header_recalibrate") { str -> "$str:" }
                    }
                    button(skin, ButtonStyles.TIN_OCEAN, "audio_auto") {
                        text.watchStrings(labels, "button_auto")
                    }
                    button(skin, ButtonStyles.TIN_FOREST, "audio_manual") {
                        text.watchStrings(labels, "button_manual")
                    }
                }
            }.expand(width = true).space(after = 100f)

            // input block
            decoratedText(skin, LabelStyle.BIG) label@ {
                text.watchStrings(labels, "header_input")
            }
            hgroup {
                verticalAlign = VerAlign.TOP

                vgroup { // offset bar
                    text(skin, LabelStyle.NOR) label@ {
                        // The when is used as an expression, so it must cover every
                        // CalibrationType value; adding a new value means adding a key here before
                        // the code compiles.
                        val str = when (type) {
                            CalibrationType.DESKTOP -> "label_input_key"
                            CalibrationType.MOBILE -> "label_input_tap"
                        }

                        text.watchStrings(labels, str) { label -> "$label:" }
                    }.space(50f)

                    hgroup {
                        text(skin, LabelStyle.NOR_SUN, "input_delay").space(20f)
                        text(skin, LabelStyle.NOR).text.watchStrings(labels, "delay_seconds")
                    }
                }.space(150f)

                vgroup { // calibrator
                    text(skin, LabelStyle.NOR) label@ {
                        text.watchStrings(labels, "header_recalibrate") { str -> "$str:" }
                    }
                    button(skin, ButtonStyles.TIN_OCEAN, "input_auto") {
                        text.watchStrings(labels, "button_auto")
                    }
                    button(skin, ButtonStyles.TIN_FOREST, "input_manual") {
                        text.watchStrings(labels, "button_manual")
                    }
                }
            }.expand(width = true)
        }.space(120f).expand(height = true).align(verAlign = VerAlign.CENTER)

        // The main block before this group expands in height, which pushes the decoration and the
        // back button to the bottom.
        vgroup {
            picture(skin, PictureStyles.HDECOR.id)
            button(skin, ButtonStyles.MID_SUN, "exit") {
                text.watchStrings(labels, "button_back")
            }
        }
    }
}
