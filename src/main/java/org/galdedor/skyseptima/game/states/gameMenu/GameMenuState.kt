/*
 * Acts as the in-game pause menu. onCreate keeps the game's InformationComponent and wires the
 * buttons, found by id in GameMenuUi, to state-manager transitions. onDispose writes that
 * information into the current profile and saves it.
 */
package org.galdedor.skyseptima.game.states.gameMenu

import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.Clickable
import org.galdedor.skyseptima.game.ecs.components.InformationComponent
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.game.GameState
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.settings.SettingsState
import org.galdedor.skyseptima.game.states.upgrade.UpgradeState
import org.galdedor.skyseptima.game.utils.manaskin
import org.galdedor.skyseptima.game.utils.updateWith

class GameMenuState(statePackage: StatePackage) : BaseSimpleState<GameMenuState.Data>(statePackage) {

    class Data(val info: InformationComponent)

    /**
     * Stays null until onCreate runs, so a menu disposed before creation saves nothing.
     */
    private var data: Data? = null
    override val ui = GameMenuUi(assetManager.manaskin)

    /**
     * Draws nothing while another state, such as settings, is shown on top.
     */
    override fun onPausedRender() {}

    override fun exitRequest() {
        manager.back()
    }

    override fun onCreate(data: Data) {
        super.onCreate(data)
        this.data = data

        // The safe call leaves the action unwired, with no error, if no widget has this id.
        ui.querySingle<Button>("resume")?.onClick { exitRequest() }
        ui.querySingle<Clickable>("settings")?.onClick {
            manager.switchTo(SettingsState::class, SettingsState.Data(true))
        }
        ui.querySingle<Clickable>("shop")?.onClick {
            // Unwinds to GameState first, so the replacement swaps out the game itself rather than
            // this menu.
            manager.backTo(GameState::class)
            manager.replaceCurrentBy(UpgradeState::class, Unit)
        }
        ui.querySingle<Clickable>("restart")?.onClick {
            manager.backTo(GameState::class)
            // Uses the same unwind, then replaces the game with a fresh GameState, which restarts
            // it.
            manager.replaceCurrentBy(GameState::class, Unit)
        }
        ui.querySingle<Button>("exit")?.onClick {
            manager.replaceBy(MainMenuState::class, MainMenuState.Data(false))
        }
    }

    override fun onDispose() {
        // Saves the profile before the base class disposes its own resources.
        data?.let { data ->
            profileManager.currentProfile?.updateWith(data.info)?.save()
        }
        super.onDispose()
    }
}
