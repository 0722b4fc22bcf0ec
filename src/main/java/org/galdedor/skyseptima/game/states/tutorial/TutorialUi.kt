/*
 * Builds the tutorial screen's widget tree: a localized title, a vertically scrolling column of
 * explanation sections mixing text and sprite pictures, and a bottom bar with five buttons. Every
 * visible string is bound through watchStrings to keys in the "ui/tutorial" table rather than set
 * once. The whole tree is built when rootNode is initialized, and that initializer calls tutText,
 * which reads labels. Kotlin initializes properties in declaration order, so labels must stay
 * declared above rootNode.
 */
package org.galdedor.skyseptima.game.states.tutorial

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.dsl.scrollbox
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.picture
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles

class TutorialUi(skin: Skin, sprites: TextureAtlas) : BaseUi() {
    /**
     * String table that every label and button text below is bound to. If it were moved below
     * rootNode, it would still be null while the tree is being built.
     */
    val labels = Strings("ui/tutorial")

    /**
     * The root column fills its parent with 100 units of padding on each side. It stacks the
     * reading area above the button bar.
     */
    override val rootNode: OrderedGroup = vgroup {
        pad(100f, 100f, 100f, 100f)
        fillParent(true, true)

        // The title and the scrolling content sit 120 apart. The trailing space 120f after this
        // group also puts 120 between the reading area and the button bar.
        vgroup("reading") {
            fillParent(true, true)
            defaultCellSpace.set(120f)

            decoratedText(skin, LabelStyle.TITLE) {
                text.watchStrings(labels, "label_title")
            }

            // Takes the remaining space and scrolls only vertically. Aligning to the top makes
            // content shorter than the viewport start at the top instead of being centered.
            scrollbox(skin) {
                fillParent(true, true)
                scrolling(height = true)
                verticalAlign = VerAlign.TOP

                // Only the width is tied to the scrollbox, so the column's height can grow past
                // the viewport, and that overflow is what scrolls. Sections are centered, 100
                // apart, inside 200 of padding.
                vgroup {
                    fillParent(width = true)

                    horizontalAlign = HorAlign.CENTER

                    pad(200f, 200f, 200f, 200f)
                    defaultCellSpace.set(100f)

                    vgroup("intro") {
                        fillParent(width = true)

                        defaultCellSpace.set(50f)

                        tutText(skin, "text-1")

                    }

                    vgroup("plot") {
                        fillParent(width = true)

                        defaultCellSpace.set(50f)

                        tutText(skin, "text-2")

                        picture(TextureAsset.BARD_STAND.toTexture(sprites), 350f, 400f)

                        tutText(skin, "text-3")
                        tutText(skin, "text-4")

                    }

                    vgroup("instruments") {
                        fillParent(width = true)

                        defaultCellSpace.set(50f)
                        // The returned Text is kept so the next label can follow its visibility.
                        val labelText = tutText(skin, "text-5")

                        text(skin, LabelStyle.NOR, "lute-usage") {
                            horAlign = HorAlign.CENTER
                            wrapParent = true

                            // The lute-usage label's visibility is recomputed from labelText, so
                            // hiding text-5 also hides this line.
                            visibility watch { labelText.visibility.get() }
                        }

                        tutText(skin, "text-6")
                    }

                    vgroup("objects") {
                        fillParent(width = true)

                        defaultCellSpace.set(50f)

                        tutText(skin, "text-7")

                        // The four object sprites appear here as two rows of two. The sections
                        // below show each one again at the same size beside its own explanation.
                        hgroup {
                            defaultCellSpace.set(50f)

                            picture(TextureAsset.CAT.toTexture(sprites), 216f, 194f)
                            picture(TextureAsset.DOVECOTE.toTexture(sprites), 256f, 422f)
                        }

                        hgroup {
                            defaultCellSpace.set(50f)

                            picture(TextureAsset.GEM.toTexture(sprites, 3), 162f, 127f)
                            picture(TextureAsset.PAINTER.toTexture(sprites), 310f, 270f)
                        }

                    }

                    vgroup("enemies") {
                        fillParent(width = true)

                        defaultCellSpace.set(50f)

                        picture(TextureAsset.CAT.toTexture(sprites), 216f, 194f)
                        tutText(skin, "text-8")
                    }

                    vgroup("obstacles") {
                        fillParent(width = true)

                        defaultCellSpace.set(50f)

                        picture(TextureAsset.DOVECOTE.toTexture(sprites), 256f, 422f)
                        tutText(skin, "text-9")
                    }

                    vgroup("collectibles") {
                        fillParent(width = true)

                        defaultCellSpace.set(50f)
                        picture(TextureAsset.GEM.toTexture(sprites, 3), 162f, 127f)
                        tutText(skin, "text-10")
                    }

                    vgroup("decor") {
                        fillParent(width = true)

                        defaultCellSpace.set(50f)

                        picture(TextureAsset.PAINTER.toTexture(sprites), 310f, 270f)
                        tutText(skin, "text-11")
                    }

                    vgroup("ui") {
                        fillParent(width = true)

                        defaultCellSpace.set(50f)

                        tutText(skin, "text-12")

                        // This picture comes from a skin style rather than the sprite atlas,
                        // unlike the other pictures in the scroll content.
                        picture(skin, PictureStyles.UI_TUTORIAL)

                        tutText(skin, "text-13")
                    }

                    vgroup("combo") {
                        fillParent(width = true)

                        defaultCellSpace.set(50f)

                        tutText(skin, "text-14")
                        tutText(skin, "text-15")
                        tutText(skin, "text-16")

                    }

                }

            }

        } space 120f

        // A decorative picture sits directly above the row of buttons.
        vgroup {
                picture(skin, PictureStyles.HDECOR.id)
            hgroup {
                // The play button uses the big style, while the rest use the mid size. Each button
                // gets a string id, and its caption is bound to a "button_" key.
                button(skin, ButtonStyles.BIG_FOREST, "play") {
                    text.watchStrings(labels, "button_play")
                }

                button(skin, ButtonStyles.MID_FOREST, "try") {
                    text.watchStrings(labels, "button_try")
                }

                button(skin, ButtonStyles.MID_OCEAN, "continue") {
                    text.watchStrings(labels, "button_continue")
                }

                button(skin, ButtonStyles.MID_SUN, "back") {
                    text.watchStrings(labels, "button_back")
                }

                button(skin, ButtonStyles.MID_OCEAN, "reset") {
                    text.watchStrings(labels, "button_reset")
                }
            }


        }
    }

    /**
     * Adds a normal-style label to whichever Group this is called on. The label is centered, wraps
     * to its parent's width, and is bound to the given key in labels. It returns the Text so a
     * caller can react to it, as the instruments section does.
     */
    fun Group.tutText(skin: Skin, label: String): Text = text(skin, LabelStyle.NOR) {
        horAlign = HorAlign.CENTER
        wrapParent = true

        text.watchStrings(labels, label)
    }

}
