/*
 * Shows the summary after a cleared level and moves the current profile on. onCreate fills the
 * result fields from the run's InformationComponent and wires continue, exit and shop to loading
 * or menu transitions. It then advances the profile's zone and catapult rank and saves the
 * profile. The click handlers read the profile only when pressed, so they see the already-advanced
 * zone.
 */
package org.galdedor.skyseptima.game.states.levelClear

import com.badlogic.gdx.math.Vector2 as Position
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.Field
import org.galdedor.skyseptima.game.ecs.components.InformationComponent
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.comix.ComixState
import org.galdedor.skyseptima.game.states.loading.LoadingContainer
import org.galdedor.skyseptima.game.states.loading.LoadingState
import org.galdedor.skyseptima.game.states.loading.NextDataless
import org.galdedor.skyseptima.game.states.loading.NextWithData
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.upgrade.UpgradeState
import org.galdedor.skyseptima.game.ui.widget.IconButton
import org.galdedor.skyseptima.game.utils.hideWhen
import org.galdedor.skyseptima.game.utils.manaskin
import org.galdedor.skyseptima.game.utils.updateWith

class LevelClearState(statePackage: StatePackage) : BaseSimpleState<LevelClearState.Data>(statePackage) {
    override val ui = LevelClearUi(
        assetManager.manaskin
    )

    class Data(val info: InformationComponent)

    override fun onCreate(data: Data) {
        super.onCreate(data)

        // Clearing the space zone of an unfinished profile leads to the outro
        val isLast = profileManager.currentProfile?.zone == Zone.space &&
                profileManager.currentProfile?.complete == false

        ui.querySingle<Field<Int>>("score")?.value?.set(data.info.getScore())
        ui.querySingle<Field<Int>>("money")?.value?.set(data.info.money)
        ui.querySingle<Field<Int>>("good_hits")?.value?.set(data.info.goodHits)
        ui.querySingle<Field<Int>>("great_hits")?.value?.set(data.info.greatHits)
        ui.querySingle<Field<Float>>("time")?.value?.set(data.info.gameTime)

        // This runs after onCreate has advanced the zone, so the else branch loads the container
        // of the next zone rather than the one just cleared.
        ui.querySingle<Button>("continue")?.onClick {
            manager.backTo(LoadingState::class)
            // isLast was captured before the zone change, so it still describes the cleared zone.
            // When true, LoadingState loads the comic texture and every shader and then opens the
            // outro.
            if (isLast){
                manager.replaceBy(
                    LoadingState::class,
                    NextWithData(
                        LoadingContainer(
                            TextureAsset.COMIX,
                            listOf(),
                            listOf(),
                            ShaderAsset.values().toList()
                        ),
                        ComixState::class,
                        ComixState.Data(ComixState.Type.OUTRO)
                    )
                )
            } else {
                val container = profileManager.currentProfile!!.zone.toLoadingContainer()
                manager.replaceBy(
                    LoadingState::class,
                    NextDataless(container, UpgradeState::class)
                )
            }
        }
        ui.querySingle<IconButton>("exit") {
            // Hiding this on the last zone, together with shop below, leaves continue as the only
            // way forward.
            parent?.visibility?.hideWhen { isLast }
            onClick {
                manager.replaceBy(MainMenuState::class, MainMenuState.Data(false))
            }
        }
        ui.querySingle<IconButton>("shop") {
            parent?.visibility?.hideWhen { isLast }
            onClick {
                // Like continue's else branch, this uses the profile's zone at click time, which
                // is already the next zone.
                manager.replaceBy(LoadingState::class, NextDataless(profileManager.currentProfile!!.zone.toLoadingContainer(), UpgradeState::class))
            }
        }

        profileManager.currentProfile?.apply {
            // This must stay after isLast is computed. The zone read here is the cleared one, and
            // next() gives the zone that the buttons will load.
            zone = zone.next()
            upgrades.apply {
                // The loop stops when there is no next rank, because the safe call yields null
                // rather than false, or when the next rank's zones include the new zone. For
                // example, if the new zone is Z and the next rank lists only W, rankAdvance runs;
                // it runs again only if the following rank also omits Z.
                catapult.apply {
                    // Advance while the next rank lists zones that exclude the current one
                    while (nextRank?.zones?.contains(zone) == false) {
                        rankAdvance()
                    }
                }
            }
            statistics.apply {
                // Replaces the stored position with a new Vector2 at (0, 0).
                topGameOverPosition = Position()
            }
            // Saves after the zone and rank changes, so they persist together with the run's
            // results.
            updateWith(data.info).save()
        }
    }
}
