/*
 * Runs the profile-creation screen. It shows CreateProfileUi, and a click on "create" stores a new
 * Profile in the slot from Data before moving back along the state stack. BlurRenderer calls wrap
 * the rendering: onCreate opens the first begin, and each onRender ends it, draws, invalidates and
 * begins again. onDispose ends the last one before disposing, so begin and end stay paired.
 */
package org.galdedor.skyseptima.game.states.profiles

import com.badlogic.gdx.Gdx
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.EditText
import org.galdedor.skyseptima.game.graphics.BlurRenderer
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.resources.data.profile.Profile
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.utils.manaskin

class CreateProfileState(
    statePackage: StatePackage
) : BaseSimpleState<CreateProfileState.Data>(statePackage) {
    /**
     * Index of the profile slot the new profile is written to.
     */
    class Data(
        val profileIndex: Int
    )

    override val ui: CreateProfileUi = CreateProfileUi(assetManager.manaskin)
    val blur = BlurRenderer(
        ShaderAsset.BLUR.toResource(assetManager),
        ShaderAsset.TEXTURE_LERP.toResource(assetManager),
        batch = batch
    )

    override fun exitRequest() {
        manager.back()
    }

    override fun onCreate(data: Data) {
        super.onCreate(data)

        ui.querySingle<Button>("create")?.onClick {
            // This is null when the field or its text is missing, and the click then does nothing.
            // Surrounding whitespace is removed, so "  Ann " is stored as "Ann".
            val name = ui.querySingle<EditText>("name")?.text?.get()?.trim()

            if(name != null) {
                profileManager.set(data.profileIndex, Profile().apply { this.name = name }).asCurrent()

                // Picks the state to go back to after saving: ProfileSelectState when
                // profileManager reports empty, otherwise MainMenuState.
                if(profileManager.empty()) {
                    manager.backTo(ProfileSelectState::class)
                } else {
                    manager.backTo(MainMenuState::class)
                }
            }
        }
        ui.querySingle<Button>("exit")?.onClick {
            exitRequest()
        }

        blur.begin()
    }

    override fun onDispose() {
        super.onDispose()

        blur.end()
        blur.dispose()

        // Hides the on-screen keyboard so it is not left visible after this screen is gone.
        Gdx.input.setOnscreenKeyboardVisible(false)
    }

    override fun onRender() {
        blur.end()

        super.onRender()

        blur.invalidate()
        blur.begin()
    }
}
