/*
 * Shows the credits over a seamless background and marks the current profile as complete once the
 * state is created. onCreate saves the profile and wires the back button to replace this state
 * with the main menu. onRender applies the UI viewport, sets the batch projection to its camera,
 * then draws the background first and the UI on top within a single batch pass.
 */
package org.galdedor.skyseptima.game.states.credits

import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.game.graphics.seamless.SeamlessBackground
import org.galdedor.skyseptima.game.states.BaseSimpleStateDataless
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle
import org.galdedor.skyseptima.game.utils.manaskin
import org.galdedor.skyseptima.game.utils.seamlessBackground

class CreditsState(statePackage: StatePackage) : BaseSimpleStateDataless(statePackage) {

    override val ui = CreditsUi(assetManager.manaskin)
    private val background: SeamlessBackground = assetManager.seamlessBackground(SeamlessBackgroundStyle.LOADING)

    override fun onCreate() {
        super.onCreate()

        // With no current profile, nothing is marked or saved.
        profileManager.currentProfile?.apply {
            complete = true
            save()
        }

        // If no widget is named "back", the button is left without a click handler.
        ui.querySingle<Button>("back")?.let { button ->
            button.onClick { manager.replaceBy(MainMenuState::class, MainMenuState.Data(false)) }
        }
    }

    override fun onRender() {
        ui.viewport.apply()
        batch.projectionMatrix = ui.viewport.camera.combined
        batch.begin()
        background.draw(batch, ui.viewport)
        ui.draw(batch)
        batch.end()
    }
}
