/*
 * Builds the settings screen as a declarative widget tree, then binds each volume percentage label
 * to its slider. The tree has three parts stacked vertically: a title, a vertically scrolling
 * column of audio and game options, and a decorated back button. Every caption follows the
 * `labels` string table through `watchStrings`. Kotlin runs property initializers and `init`
 * blocks in declaration order, so `labels` is ready while the tree is built, and the tree already
 * exists when `init` queries widgets by id.
 */
package org.galdedor.skyseptima.game.states.settings

import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.dsl.check
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.dsl.scrollbox
import org.galdedor.skyseptima.engine.ui.dsl.slider
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.engine.ui.widget.Slider
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.engine.utils.toStringPercent
import org.galdedor.skyseptima.game.resources.data.localization.Language
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.compactListWithButtons
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.imageCompactListWithButtons
import org.galdedor.skyseptima.game.ui.leftDecoratedText
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles

class SettingsUi(
    skin: Skin
) : BaseUi() {
    // Must be initialized before rootNode: the layout lambdas read it while building
    @JvmField
    val labels = Strings("ui/settings")

    /**
     * The scrollbox fills the space left between the title and the bottom group. Its `space(120f)`
     * keeps a fixed gap above the back button.
     */
    override val rootNode: OrderedGroup = vgroup {
        pad(100f, 100f, 100f, 100f)
        fillParent(true, true)
        decoratedText(skin, LabelStyle.TITLE) { text.watchStrings(labels, "label_title") }
        scrollbox(skin) {
            fillParent(true, true)
            // Only height scrolling is enabled, so the option column can grow taller than the
            // screen while its width stays bound to the box.
            scrolling(height = true)
            verticalAlign = VerAlign.TOP
            vgroup {
                horizontalAlign = HorAlign.LEFT
                pad(30f, 30f)
                defaultCellSpace.set(30f)
                leftDecoratedText(skin, LabelStyle.BIG) { text.watchStrings(labels, "label_audio") }.space(after = 60f)
                hgroup {
                    vgroup {
                        horizontalAlign = HorAlign.LEFT
                        defaultCellSpace.set(30f)
                        // The trailing lambda appends a colon to the localized string, so the
                        // label reads, for example, "Music:" if the table gives "Music".
                        text(skin, LabelStyle.NOR) { text.watchStrings(labels, "slider_music") { "$it:" } }
                        text(skin, LabelStyle.NOR) { text.watchStrings(labels, "slider_sound") { "$it:" } }
                    }
                    // The sliders column sits between the caption column and the value column.
                    // Rows line up only because all three columns use the same 30f cell spacing.
                    vgroup {
                        defaultCellSpace.set(30f)
                        // The slider and the value text at 68 share the id "music_volume". The
                        // `init` block looks them up as "music_volume!slider" and
                        // "music_volume!text". If either id changes, a lookup returns null and the
                        // binding is skipped without an error.
                        slider(skin, id = "music_volume")
                        slider(skin, id = "sound_volume")
                    }
                    vgroup {
                        // With a fixed width, this column's size does not depend on the current
                        // percentage text.
                        fixedWidth = 130f
                        horizontalAlign = HorAlign.RIGHT
                        defaultCellSpace.set(30f)
                        text(skin, LabelStyle.NOR_OCEAN, "music_volume")
                        text(skin, LabelStyle.NOR_OCEAN, "sound_volume")
                    }
                }
                hgroup {
                    fillParent(true)
                    // The expanding, left-aligned label takes the spare row width, which pushes
                    // the checkbox to the right edge.
                    text(skin, LabelStyle.NOR) { text.watchStrings(labels, "label_visual_beat") { "$it:" } }.expand(true).align(HorAlign.LEFT)
                    check(skin, id = "beat-visual")
                }
                hgroup("beat-offset") {
                    fillParent(true)
                    text(skin, LabelStyle.NOR) { text.watchStrings(labels, "label_beat_offset") { "$it:" } }.expand(true).align(HorAlign.LEFT)
                    button(skin, ButtonStyles.TIN_OCEAN, "offset") { text.watchStrings(labels, "button_change") }
                }
                leftDecoratedText(skin, LabelStyle.BIG, "game") { text.watchStrings(labels, "label_game") }.space(after = 60f)
                hgroup("game-group") {
                    fillParent(true)
                    vgroup {
                        horizontalAlign = HorAlign.LEFT
                        defaultCellSpace.set(30f)
                        text(skin, LabelStyle.NOR) { text.watchStrings(labels, "label_controls") { "$it:" } }
                        text(skin, LabelStyle.NOR) { text.watchStrings(labels, "label_language") { "$it:" } }
                    }.expand(true).align(HorAlign.LEFT)
                    vgroup {
                        fixedWidth = 450f
                        defaultCellSpace.set(30f)
                        // Each control option is labelled through `stringify(labels)`, so option
                        // names come from the same string table as the rest of the screen.
                        compactListWithButtons(
                            SettingsState.ControlOptions.values().asList(),
                            skin,
                            "control",
                            { stringify(labels) })
                        // Language entries are shown as pictures chosen by `toPictueId()` rather
                        // than as localized text.
                        imageCompactListWithButtons(
                            Language.values().asList(),
                            skin,
                            "language",
                            { toPictueId() })
                    }
                }
            }
        }.space(120f)
        // This group sits outside the scrollbox, so the back button stays in view however far the
        // options are scrolled.
        vgroup {
            picture(skin, PictureStyles.HDECOR.id)
            button(skin, ButtonStyles.MID_SUN, "exit") { text.watchStrings(labels, "button_back") }
        }
    }

    init {
        val textMusicVolume = querySingle<Text>("music_volume!text")
        val sliderMusicVolume = querySingle<Slider>("music_volume!slider")
        // If either widget is absent, the label keeps its initial content and nothing is thrown.
        if (textMusicVolume != null && sliderMusicVolume != null) {
            // `transitiveWatch` derives the label text from the slider value passed through
            // `toStringPercent`, so the text follows the slider instead of being set once.
            textMusicVolume.text.transitiveWatch(
                { sliderMusicVolume.value.get().toFloat() }) {
                it.toStringPercent()
            }
        }
        // Same binding as the music pair above, using the "sound_volume" ids.
        val textSoundVolume = querySingle<Text>("sound_volume!text")
        val sliderSoundVolume = querySingle<Slider>("sound_volume!slider")
        if (textSoundVolume != null && sliderSoundVolume != null) {
            textSoundVolume.text.transitiveWatch(
                { sliderSoundVolume.value.get().toFloat() }) {
                it.toStringPercent()
            }
        }
    }
}
