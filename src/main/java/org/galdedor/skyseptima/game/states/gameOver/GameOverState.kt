/*
 * Shows the summary after a lost run. onCreate copies the run's InformationComponent values into
 * named fields of GameOverUi, merges the run into the current profile and saves it, then wires the
 * restart, exit and shop buttons to state-manager transitions.
 */
package org.galdedor.skyseptima.game.states.gameOver

import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.Field
import org.galdedor.skyseptima.game.ecs.components.InformationComponent
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.game.GameState
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.upgrade.UpgradeState
import org.galdedor.skyseptima.game.ui.widget.IconButton
import org.galdedor.skyseptima.game.utils.manaskin
import org.galdedor.skyseptima.game.utils.updateWith

class GameOverState(statePackage: StatePackage) : BaseSimpleState<GameOverState.Data>(statePackage) {
    override val ui = GameOverUi(
        assetManager.manaskin
    )

    class Data(val info: InformationComponent)

    override fun onCreate(data: Data) {
        super.onCreate(data)

        ui.querySingle<Field<Int>>("score")?.value?.set(data.info.getScore())
        ui.querySingle<Field<Float>>("progress")?.value?.set(data.info.progress)
        ui.querySingle<Field<Int>>("money")?.value?.set(data.info.money)
        // This is set before the profile is updated below, so it adds the run's money to the
        // stored money. For example, 30 earned and 100 stored shows 130; with no profile it shows
        // only the run's money.
        ui.querySingle<Field<Int>>("all_money")?.value?.set(data.info.money + (profileManager.currentProfile?.money ?: 0))
        ui.querySingle<Field<Int>>("good_hits")?.value?.set(data.info.goodHits)
        ui.querySingle<Field<Int>>("great_hits")?.value?.set(data.info.greatHits)

        // The save happens once as the screen is created, whichever button is pressed later, and
        // is skipped when no profile is loaded.
        profileManager.currentProfile?.updateWith(data.info)?.save()

        // This goes back to the GameState first so that replaceCurrentBy acts on it and starts a
        // new game with Unit data.
        ui.querySingle<Button>("restart")?.onClick {
            manager.backTo(GameState::class)
            manager.replaceCurrentBy(GameState::class, Unit)
        }
        ui.querySingle<IconButton>("exit")?.onClick {
            manager.replaceBy(MainMenuState::class, MainMenuState.Data(false))
        }
        // Unwinds the same way as restart, but puts the upgrade screen in place of the GameState.
        ui.querySingle<IconButton>("shop")?.onClick {
            manager.backTo(GameState::class)
            manager.replaceCurrentBy(UpgradeState::class, Unit)
        }
    }
}
