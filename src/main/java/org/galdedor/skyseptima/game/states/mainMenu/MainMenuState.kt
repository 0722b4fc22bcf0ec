/*
 * Runs the main menu screen. On creation it binds the menu widgets to the current profile, can
 * play an intro animation, and starts the chained menu music. The play button chooses a loading
 * target in a fixed priority order and hands off to a loading state. Every frame advances the Dj
 * and draws the mouse-shifted background, and the UI is drawn too unless the state is paused.
 * startAnimationHandle is shared between onCreate and the inner input processor, which stops the
 * intro on the first input and removes itself.
 */
package org.galdedor.skyseptima.game.states.mainMenu

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Vector2 as TopGameOverPosition

import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Root
import org.galdedor.skyseptima.engine.ui.animation.AnimationFramework
import org.galdedor.skyseptima.engine.ui.animation.ConstantWaveProvider
import org.galdedor.skyseptima.engine.ui.animation.WaveProvider
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.game.graphics.parallax.ZONE2_PARALLAX_DEFS
import org.galdedor.skyseptima.game.graphics.parallax.ZONE3_PARALLAX_DEFS
import org.galdedor.skyseptima.game.graphics.parallax.toAssetDescriptor
import org.galdedor.skyseptima.game.graphics.seamless.SeamlessBackground
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.resources.assets.SoundAsset
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.music.Dj
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.comix.ComixState
import org.galdedor.skyseptima.game.states.editor.EditorState
import org.galdedor.skyseptima.game.states.loading.LoadingContainer
import org.galdedor.skyseptima.game.states.loading.LoadingState
import org.galdedor.skyseptima.game.states.loading.NextDataless
import org.galdedor.skyseptima.game.states.loading.NextWithData
import org.galdedor.skyseptima.game.states.profiles.ProfileSelectState
import org.galdedor.skyseptima.game.states.settings.SettingsState
import org.galdedor.skyseptima.game.states.statistics.StatisticState
import org.galdedor.skyseptima.game.states.tutorial.TutorialState
import org.galdedor.skyseptima.game.states.upgrade.UpgradeState
import org.galdedor.skyseptima.game.ui.animation.FadeInAnimation
import org.galdedor.skyseptima.game.ui.animation.FlowInAnimation
import org.galdedor.skyseptima.game.ui.animation.VerticalPitchingAnimation
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle
import org.galdedor.skyseptima.game.ui.widget.CompactList
import org.galdedor.skyseptima.game.ui.widget.ProfileInfoBox
import org.galdedor.skyseptima.game.utils.config
import org.galdedor.skyseptima.game.utils.manaskin
import org.galdedor.skyseptima.game.utils.seamlessBackground
import org.galdedor.skyseptima.game.utils.setOffsetFromMouse
import org.galdedor.skyseptima.game.utils.showWhen

class MainMenuState(statePackage: StatePackage) : BaseSimpleState<MainMenuState.Data>(statePackage) {

    /**
     * showAnimation decides whether onCreate plays the fade, flow and pitching intro and installs
     * the skip processor. With false, the menu appears without either.
     */
    data class Data(val showAnimation: Boolean)

    override val ui: Root = MainMenuUi(assetManager.manaskin)
    private val background: SeamlessBackground = assetManager.seamlessBackground(SeamlessBackgroundStyle.MENU)
    override var isAnimatingUi = false
    /**
     * The Dj is built on the state's mixer. renderBg advances it with the frame delta in both
     * normal and paused rendering, onResume plays it and onDispose stops it.
     */
    private val dj = Dj(mixer)
    /**
     * This is non-null only while the intro can still be skipped. Clearing it makes later input
     * return false and pass through.
     */
    private var startAnimationHandle: AnimationFramework<Group>.Handle? = null

    /**
     * Caches the three child states with the same data the menu buttons later pass to switchTo.
     */
    override fun cacheChild() {
        manager.cache(StatisticState::class, Unit)
        manager.cache(SettingsState::class, SettingsState.Data(false))
        manager.cache(ProfileSelectState::class, ProfileSelectState.Data(false))
    }

    override fun onCreate(data: Data) {
        super.onCreate(data)
        // The fade-in and flow-in run together for 1.5 seconds, and the pitching animation is
        // chained after them. The skip processor is added only in this branch, so a menu without
        // the intro never intercepts input.
        if (data.showAnimation) {
            val inputProcessor = MainMenuInputProcessor()
            val handle = ui
                .animate(
                    FadeInAnimation(1.5f, 0f, WaveProvider())
                ).combineWith(
                    FlowInAnimation(1.5f, 0f, WaveProvider())
                )
            handle.andThen(
                VerticalPitchingAnimation(5f, 5f, ConstantWaveProvider()),
                0f, 2.5f, 0f, true
            )
            startAnimationHandle = handle
            multiplexer.addProcessor(inputProcessor)
        }
        ui.querySingle<Group>("group_zone") {
            // A null profile maps to false, so the zone group shows only for an existing, complete
            // profile.
            visibility.showWhen { profileManager.currentProfile?.complete ?: false }
        }
        ui.querySingle<ProfileInfoBox>("info") {
            // With no profile, the box shows 0 money and 0 score.
            money.watch { profileManager.currentProfile?.money ?: 0 }
            score.watch { profileManager.currentProfile?.statistics?.totalScore ?: 0 }
            onClick {
                manager.switchTo(StatisticState::class, Unit)
            }
        }

        ui.querySingle<Button>("play!button") {
            // The button is disabled without a profile. The click handler still returns early if
            // the profile is null.
            isDisabled.watch { profileManager.currentProfile == null }
            onClick {
                val profile = profileManager.currentProfile ?: return@onClick
                if (profile.complete) {
                    // Only a complete profile can change zone. The selected item is cast to Zone,
                    // and the !! means zone_select must exist at this point. Picking a new zone
                    // resets topGameOverPosition to a fresh TopGameOverPosition and saves the
                    // profile. Picking the same zone skips the save.
                    val zone = ui.querySingle<CompactList<*>>("zone_select")!!.selected.get() as Zone
                    if (profile.zone != zone) {
                        profile.zone = zone
                        profile.statistics.topGameOverPosition = TopGameOverPosition()
                        profile.save()
                    }
                }
                // This is computed up front but used only by the tutorial and default branches.
                val loadingData = profile.zone.toLoadingContainer()
                // The branches are checked in order, so the editor config wins over every profile
                // flag. A profile with both comix and tutorial set goes to ComixState.
                val stateData = when {
                    // Editor mode loads every texture, music, sound and shader asset, plus both
                    // parallax definitions.
                    assetManager.config.editor -> NextDataless(
                        LoadingContainer(
                            TextureAsset.values().toList(),
                            MusicAsset.values().toList(),
                            SoundAsset.values().toList(),
                            ShaderAsset.values().toList(),
                            listOf(
                                ZONE2_PARALLAX_DEFS.toAssetDescriptor("parallax_2"),
                                ZONE3_PARALLAX_DEFS.toAssetDescriptor("parallax_3")
                            )
                        ),
                        EditorState::class
                    )
                    // Comix loading queues only the COMIX texture and all shaders, with no music
                    // or sound, and opens the INTRO comix.
                    profile.comix -> NextWithData(
                        LoadingContainer(
                            TextureAsset.COMIX,
                            emptyList(),
                            emptyList(),
                            ShaderAsset.values().toList()
                        ),
                        ComixState::class,
                        ComixState.Data(ComixState.Type.INTRO)
                    )
                    // The tutorial reuses the zone's loading data via copy and appends the
                    // TUTORIAL texture to the queued textures.
                    profile.tutorial -> NextDataless(
                        loadingData.copy(
                            enqueuedTextures = loadingData.enqueuedTextures + TextureAsset.TUTORIAL
                        ),
                        TutorialState::class
                    )
                    else -> NextDataless(loadingData, UpgradeState::class)
                }
                // The other buttons use switchTo, but play hands the chosen target to LoadingState
                // through replaceBy.
                manager.replaceBy(LoadingState::class, stateData)
            }
        }
        // With the safe call, no handler is attached if the query returns null.
        ui.querySingle<Button>("settings!button")?.onClick {
            manager.switchTo(SettingsState::class, SettingsState.Data(false))
        }
        ui.querySingle<Button>("profiles!button")?.onClick {
            manager.switchTo(ProfileSelectState::class, ProfileSelectState.Data(false))
        }
        ui.querySingle<Button>("exit!button")?.onClick { exitRequest() }
        // The camera is updated before its combined matrix is copied, so the batch starts with the
        // UI projection.
        ui.viewport.camera.update()
        batch.projectionMatrix = ui.viewport.camera.combined
        // MENU_INTRO is queued before MENU. onResume restores both volumes to 1.
        dj.chainTracks(MusicAsset.MENU_INTRO, MusicAsset.MENU)
    }

    override fun exitRequest() {
        Gdx.app.exit()
    }

    override fun onDispose() {
        dj.stop()
        super.onDispose()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the zone list's text when the menu becomes active again.
        ui.querySingle<CompactList<*>>("zone_select")?.reStringify()
        // Brings back the menu tracks that the calibrations muted.
        listOf(MusicAsset.MENU_INTRO, MusicAsset.MENU).forEach { mixer.music(it).volume = 1f }
        dj.play()
    }

    private fun renderBg(batch: Batch) {
        // The viewport is applied and the projection reset on every frame before the background
        // draws, so the background and UI share coordinates.
        ui.viewport.apply()
        // Advancing the Dj here keeps the track chain running in both normal and paused rendering.
        dj.act(Gdx.graphics.deltaTime)
        batch.projectionMatrix = ui.viewport.camera.combined
        // The 0.01 factor scales how far the mouse position shifts the background.
        background.setOffsetFromMouse(0.01f)
        background.draw(batch, ui.viewport)
    }

    override fun onRender() {
        batch.begin()
        renderBg(batch)
        ui.draw(batch)
        batch.end()
    }

    /**
     * Paused rendering draws the background only, without the UI.
     */
    override fun onPausedRender() {
        batch.begin()
        renderBg(batch)
        batch.end()
    }

    // Any touch or key press skips the intro animation, then the processor removes itself
    inner class MainMenuInputProcessor : InputAdapter() {
        override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
            // While a handle exists, the first touch stops the intro and returns true to consume
            // it. After that, touches return false.
            startAnimationHandle?.let { handle ->
                handle.stop()
                startAnimationHandle = null
                // Passing identity=true removes this exact processor instance from the
                // multiplexer.
                multiplexer.processors.removeValue(this, true)
                return true
            }
            return false
        }

        /**
         * Key presses route through touchDown with zeroed arguments, so keys and touches share the
         * same skip logic. The coordinates are ignored.
         */
        override fun keyDown(keycode: Int): Boolean = touchDown(0, 0, 0, 0)
    }

}
