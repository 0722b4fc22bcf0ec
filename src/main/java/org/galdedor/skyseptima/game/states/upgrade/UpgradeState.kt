/*
 * Runs the shop screen where the player reviews upgrades and instruments. At construction it
 * builds two maps of review data whose entries link to their neighbours. onCreate binds labels and
 * progress bars to the current profile and wires each button to open the matching review screen.
 * onRender draws a base background, then a background for the active tab, then the UI. onDispose
 * records how much money was spent here and saves the profile.
 */
package org.galdedor.skyseptima.game.states.upgrade

import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.common.getScreenX
import org.galdedor.skyseptima.engine.ui.common.getScreenY
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.Tabs
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.engine.utils.toFloat
import org.galdedor.skyseptima.engine.utils.toStringPercent
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument
import org.galdedor.skyseptima.game.gameplay.instruments.Lute
import org.galdedor.skyseptima.game.gameplay.instruments.Lyre
import org.galdedor.skyseptima.game.gameplay.instruments.Shawm
import org.galdedor.skyseptima.game.gameplay.instruments.Tambourine
import org.galdedor.skyseptima.game.gameplay.upgrades.Armor
import org.galdedor.skyseptima.game.gameplay.upgrades.Catapult
import org.galdedor.skyseptima.game.gameplay.upgrades.Leap
import org.galdedor.skyseptima.game.gameplay.upgrades.MelodyHarvest
import org.galdedor.skyseptima.game.gameplay.upgrades.PerfectPerformance
import org.galdedor.skyseptima.game.gameplay.upgrades.Reprise
import org.galdedor.skyseptima.game.gameplay.upgrades.UpgradeBase
import org.galdedor.skyseptima.game.gameplay.upgrades.UpgradeRank
import org.galdedor.skyseptima.game.graphics.seamless.SeamlessBackground
import org.galdedor.skyseptima.game.states.BaseSimpleStateDataless
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.game.GameState
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle
import org.galdedor.skyseptima.game.ui.widget.UpgradableButton
import org.galdedor.skyseptima.game.utils.manaskin
import org.galdedor.skyseptima.game.utils.seamlessBackground
import org.galdedor.skyseptima.game.utils.setOffsetFromMouse
import kotlin.reflect.KClass

class UpgradeState(statePackage: StatePackage) : BaseSimpleStateDataless(statePackage) {
    override val ui = UpgradeUi(assetManager.manaskin)
    /**
     * Money is captured once, at construction, so onDispose can tell how much was spent during
     * this visit.
     */
    private val initialMoney = profileManager.currentProfile?.money ?: 0

    override val isAnimatingOnStartOnly = true

    private val baseBg: SeamlessBackground = assetManager.seamlessBackground(SeamlessBackgroundStyle.GAME)
    private val upgradesBg: SeamlessBackground = assetManager.seamlessBackground(SeamlessBackgroundStyle.UPGRADES)
    private val instrumentsBg: SeamlessBackground = assetManager.seamlessBackground(SeamlessBackgroundStyle.INSTRUMENTS)

    // Each entry is linked to its neighbours so the review screen can page through them
    private val upgradeLink: Map<KClass<out UpgradeBase<out UpgradeRank>>, UpgradeReviewState.Data> =
        profileManager.currentProfile?.upgrades?.let { upgrades ->
            listOf(
                upgrades.armor,
                upgrades.catapult,
                upgrades.melodyHarvest,
                upgrades.reprise,
                upgrades.perfectPerformance,
                upgrades.leap,
            ).map { UpgradeReviewState.Data(it) }.apply {
                // Both folds run only for their side effects, because apply returns the list
                // itself. reduce sets prev from left to right and reduceRight sets next from right
                // to left, so the first entry gets no prev and the last gets no next. With six
                // entries, armor gets only a next and leap gets only a prev.
                reduce { prev, data -> data.prev = prev; data }
                reduceRight { data, next -> data.next = next; data }
            }.associateBy { it.upgrade::class }
        } ?: emptyMap()

    /**
     * Instruments are linked in the same way, in the order that toInstrumentary() gives them, and
     * each is keyed by the runtime class of its instrument.
     */
    private val instrumentsLink: Map<KClass<out Instrument>, InstrumentReviewState.Data> =
        profileManager.currentProfile?.instruments?.let { instruments ->
            instruments.toInstrumentary().instruments.map { InstrumentReviewState.Data(it) }.apply {
                reduce { prev, data -> data.prev = prev; data }
                reduceRight { data, next -> data.next = next; data }
            }.associateBy { it.instrument::class }
        } ?: emptyMap()

    /**
     * Asks the manager to cache a GameState with Unit data, the same class and data that the play
     * button passes to replaceCurrentBy.
     */
    override fun cacheChild() {
        manager.cache(GameState::class, Unit)
    }

    override fun exitRequest() {
        manager.replaceBy(MainMenuState::class, MainMenuState.Data(false))
    }

    override fun onCreate() {
        super.onCreate()

        // The `!!` means onCreate requires a current profile. Upgrades are updated from
        // conditionInfo before any of the progress watchers below read them.
        profileManager.currentProfile!!.apply {
            upgrades.update(conditionInfo)
        }

        // The text is rebound to a getter and a formatter, so the label follows the profile's
        // buyProgress, rendered as a percent.
        ui.querySingle<Text>("progress")?.text?.transitiveWatch(
            { profileManager.currentProfile?.buyProgress },
            { it.toStringPercent() }
        )

        ui.querySingle<Text>("money")?.text?.transitiveWatch(
            { profileManager.currentProfile?.money },
            { it.toString() }
        )

        // getValue throws if the class is not in upgradeLink, which is the case when no profile
        // existed at construction. The progress bar falls back to 0f when the profile or the
        // upgrade is null.
        ui.querySingle<UpgradableButton>("armor") {
            onClick { manager.switchTo(UpgradeReviewState::class, upgradeLink.getValue(Armor::class)) }
            progress.watch { profileManager.currentProfile?.upgrades?.armor?.progress ?: 0f }
        }

        ui.querySingle<UpgradableButton>("catapult") {
            onClick { manager.switchTo(UpgradeReviewState::class, upgradeLink.getValue(Catapult::class)) }
            progress.watch { profileManager.currentProfile?.upgrades?.catapult?.progress ?: 0f }
        }

        // The widget ids do not always match the upgrade names: "magnet" opens MelodyHarvest and
        // "cooldowns" opens Reprise.
        ui.querySingle<UpgradableButton>("magnet") {
            onClick { manager.switchTo(UpgradeReviewState::class, upgradeLink.getValue(MelodyHarvest::class)) }
            progress.watch { profileManager.currentProfile?.upgrades?.melodyHarvest?.progress ?: 0f }
        }

        ui.querySingle<UpgradableButton>("cooldowns") {
            onClick { manager.switchTo(UpgradeReviewState::class, upgradeLink.getValue(Reprise::class)) }
            progress.watch { profileManager.currentProfile?.upgrades?.reprise?.progress ?: 0f }
        }

        ui.querySingle<UpgradableButton>("perfect-performance") {
            onClick { manager.switchTo(UpgradeReviewState::class, upgradeLink.getValue(PerfectPerformance::class)) }
            progress.watch { profileManager.currentProfile?.upgrades?.perfectPerformance?.progress ?: 0f }
        }

        ui.querySingle<UpgradableButton>("leap") {
            onClick { manager.switchTo(UpgradeReviewState::class, upgradeLink.getValue(Leap::class)) }
            progress.watch { profileManager.currentProfile?.upgrades?.leap?.progress ?: 0f }
        }

        ui.querySingle<UpgradableButton>("lute") {
            onClick { manager.switchTo(InstrumentReviewState::class, instrumentsLink.getValue(Lute::class)) }
            // Instrument buttons read the instrument value through the engine's toFloat helper,
            // not through an upgrade's progress field, and open InstrumentReviewState instead.
            progress.watch { profileManager.currentProfile?.instruments?.lute?.toFloat() ?: 0f }
        }

        ui.querySingle<UpgradableButton>("shawm") {
            onClick { manager.switchTo(InstrumentReviewState::class, instrumentsLink.getValue(Shawm::class)) }
            progress.watch { profileManager.currentProfile?.instruments?.shawm?.toFloat() ?: 0f }
        }

        ui.querySingle<UpgradableButton>("lyre") {
            onClick { manager.switchTo(InstrumentReviewState::class, instrumentsLink.getValue(Lyre::class)) }
            progress.watch { profileManager.currentProfile?.instruments?.lyre?.toFloat() ?: 0f }
        }

        ui.querySingle<UpgradableButton>("tambourine") {
            onClick { manager.switchTo(InstrumentReviewState::class, instrumentsLink.getValue(Tambourine::class)) }
            progress.watch { profileManager.currentProfile?.instruments?.tambourine?.toFloat() ?: 0f }
        }

        ui.querySingle<Button>("play")?.onClick {
            manager.replaceCurrentBy(GameState::class, Unit)
        }

        ui.querySingle<Button>("exit")?.onClick { exitRequest() }
    }

    override fun onDispose() {
        super.onDispose()

        profileManager.currentProfile?.apply {
            // This adds the change in money to the running total. For example, if initialMoney is
            // 500, moneySpent is 100 and money is now 300, the result is 500 + 100 - 300 = 300.
            statistics.moneySpent = initialMoney + statistics.moneySpent - money
        }

        // The save comes after the statistics update so that the new moneySpent is written.
        profileManager.currentProfile?.save()
    }

    /**
     * While paused, the screen renders exactly as it does when active.
     */
    override fun onPausedRender() = onRender()

    override fun onRender() {
        // The order matters: apply the viewport, then set the projection, then draw the
        // backgrounds before the UI so the widgets appear on top.
        batch.begin()

        ui.viewport.apply()

        batch.projectionMatrix = ui.viewport.camera.combined

        baseBg.draw(batch, ui.viewport)

        // The extra background depends on the active tab's id. Any other id, or no active tab,
        // draws only the base background.
        ui.querySingle<Tabs>("tabs")?.run {
            (when (activeTab?.id) {
                "instrument" -> instrumentsBg
                "upgrade" -> upgradesBg
                else -> null
            })?.run {
                // The offset moves with the mouse, scaled by 0.03f. The background is then drawn
                // into the rectangle given by getScreenX, getScreenY, width and height.
                setOffsetFromMouse(0.03f)
                draw(batch, getScreenX(), getScreenY(), width, height)
            }
        }

        // The UI is drawn last, inside the same begin/end pair as the backgrounds.
        ui.draw(batch)

        batch.end()
    }
}
