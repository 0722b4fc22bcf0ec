/*
 * Builds the comic screen's overlay UI: a column of resume, skip and exit buttons, a top-aligned
 * hint label and a top-left menu icon button, stacked in one full-screen group inside a padded
 * root. All texts come from one localized string table. The nested viewport keeps the layout
 * landscape on Android portrait screens. It does this by swapping the world axes and turning the
 * camera 90 degrees, with the rotation state set in update and then used by apply and the min/max
 * getters.
 */
package org.galdedor.skyseptima.game.states.comix

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.glutils.HdpiUtils
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.viewport.ExtendViewport
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.dsl.group
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.button
import org.galdedor.skyseptima.game.ui.iconButton
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.text

class ComixUi(skin: Skin) : BaseUi(Viewport()) {

    /**
     * Looked up by key when the tree below is built, so each button and the hint label read their
     * text once at construction.
     */
    val labels = Strings("ui/comix")

    override val rootNode = vgroup {
        pad(30f, 30f, 30f, 30f)
        fillParent(width = true, height = true)

        group {
            fillParent(width = true, height = true)

            vgroup(id = "pause") {
                defaultCellSpace.set(30f)

                button(skin, ButtonStyles.MID_OCEAN, id = "resume") {
                    text.set(labels["button_resume"])
                }
                button(skin, ButtonStyles.MID_FOREST, id = "skip") {
                    text.set(labels["button_skip"])
                }
                button(skin, ButtonStyles.MID_SUN, id = "exit") {
                    text.set(labels["button_exit"])
                }
            }

            group {
                fillParent(width = true, height = true)
                verticalAlign = VerAlign.TOP

                hgroup {
                    pad(60f)

                    // Platform-specific hint, e.g. "label_next_android"
                    val next = text(skin, LabelStyle.NOR, id = "next").text
                    next.set(labels["label_next_${Gdx.app.type.toString().toLowerCase()}"])
                }
            }

            group {
                fillParent(width = true, height = true)
                verticalAlign = VerAlign.TOP
                horizontalAlign = HorAlign.LEFT

                iconButton(skin, IconAsset.MENU, id = "menu")
            }
        }
    }

    class Viewport : ExtendViewport(1200f, 2_000f) {

        private var rotationRequired = false
        private var wasRotated = false

        /**
         * rotationRequired is recomputed on every resize, so turning the device back to landscape
         * clears the swap on the next update.
         */
        override fun update(screenWidth: Int, screenHeight: Int, centerCamera: Boolean) {
            // Portrait screens on Android get a rotated camera with swapped world size
            rotationRequired = Gdx.app.type == Application.ApplicationType.Android && screenHeight > screenWidth
            // The superclass sizes the world for the real screen and already applies the camera
            // once with those unswapped sizes.
            super.update(screenWidth, screenHeight, centerCamera)

            if (rotationRequired) {
                // Example: a 1200×2133 world becomes 2133 wide by 1200 tall for layout, and the
                // second apply pushes the swapped values into the camera.
                setWorldSize(worldHeight, worldWidth)
                apply(centerCamera)
            }
        }

        override fun apply(centerCamera: Boolean) {
            HdpiUtils.glViewport(screenX, screenY, screenWidth, screenHeight)
            if (rotationRequired) {
                // wasRotated records whether the camera currently holds the +90° turn, so repeated
                // apply calls don't stack rotations and only a change of state turns it back.
                if (!wasRotated) {
                    camera.rotate(Vector3.Z, 90f)
                    wasRotated = true
                }
                // Crossed assignment: after the swap, the camera still gets the screen-oriented
                // sizes, 1200 wide and 2133 tall in the example, which its rotation then maps onto
                // the landscape world.
                camera.viewportWidth = worldHeight
                camera.viewportHeight = worldWidth
            } else {
                if (wasRotated) {
                    camera.rotate(Vector3.Z, -90f)
                    wasRotated = false
                }
                camera.viewportWidth = worldWidth
                camera.viewportHeight = worldHeight
            }

            // Centers on the swapped world size while rotated, e.g. at (1066.5, 600).
            if (centerCamera) camera.position.set(worldWidth / 2, worldHeight / 2, 0f)
            camera.update()
        }

        /**
         * While rotated, all four min/max getters report the other axis's bound, so callers see
         * limits in the same frame as the swapped world size.
         */
        override fun getMaxWorldWidth(): Float {
            return if (rotationRequired) super.getMaxWorldHeight() else super.getMaxWorldWidth()
        }

        override fun getMaxWorldHeight(): Float {
            return if (rotationRequired) super.getMaxWorldWidth() else super.getMaxWorldHeight()
        }

        override fun getMinWorldWidth(): Float {
            return if (rotationRequired) super.getMinWorldHeight() else super.getMinWorldWidth()
        }

        override fun getMinWorldHeight(): Float {
            return if (rotationRequired) super.getMinWorldWidth() else super.getMinWorldHeight()
        }
    }
}
