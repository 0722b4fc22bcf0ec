/*
 * Plays an intro or outro comic as a game state, then hands control on when the comic finishes or
 * is skipped. onCreate picks the comic from Data.type, registers a touch processor and ties the UI
 * buttons and panels to the shared isPaused flag. Each update advances the comic while unpaused
 * and calls comixEnd once it reports done, and each touch-up asks it to proceed. While paused, the
 * background and comic are rendered through the blur renderer, with the UI drawn on top. comixEnd
 * clears the profile's comix flag and goes to credits after the outro, or through loading to the
 * tutorial or upgrade state after the intro.
 */
package org.galdedor.skyseptima.game.states.comix

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.graphics.glutils.HdpiUtils
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.Clickable
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.comix.Comix
import org.galdedor.skyseptima.game.graphics.BlurRenderer
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.credits.CreditsState
import org.galdedor.skyseptima.game.states.loading.LoadingState
import org.galdedor.skyseptima.game.states.loading.NextDataless
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.tutorial.TutorialState
import org.galdedor.skyseptima.game.states.upgrade.UpgradeState
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle
import org.galdedor.skyseptima.game.utils.hideWhen
import org.galdedor.skyseptima.game.utils.manaskin
import org.galdedor.skyseptima.game.utils.seamlessBackground
import org.galdedor.skyseptima.game.utils.showWhen

class ComixState(statePackage: StatePackage) : BaseSimpleState<ComixState.Data>(statePackage) {

    override val ui: ComixUi = ComixUi(assetManager.manaskin)
    private lateinit var comix: Comix
    /**
     * Set only in onCreate and true for the outro; it makes comixEnd open credits instead of
     * loading the next play state.
     */
    private var toHome = false
    var isPaused = false
        set(value) {
            blur.invalidate()
            field = value
        }
    private val background = assetManager.seamlessBackground(SeamlessBackgroundStyle.COMIX)
    private val blur = BlurRenderer(
        ShaderAsset.BLUR.toResource(assetManager),
        ShaderAsset.TEXTURE_LERP.toResource(assetManager),
        batch = batch
    )

    enum class Type {
        INTRO, OUTRO,
    }

    override fun onRender() {
        // When paused, the background and comic are drawn between blur.begin and blur.end, while
        // the UI is drawn after blur.end, so the pause panel is outside the blurred pass.
        if (isPaused) blur.begin()
        batch.run {
            begin()
            // The projection is reset to screen pixels every frame, so in a 1280x720 window
            // drawing spans x 0..1280 and y 0..720.
            projectionMatrix = projectionMatrix.setToOrtho2D(
                0f, 0f,
                Gdx.graphics.width.toFloat(),
                Gdx.graphics.height.toFloat()
            )
            background.draw(this)
            comix.draw(this)
            if (isPaused) {
                // The batch is ended before blur.end and begun again afterwards because the UI
                // still needs an open batch.
                end()
                // Restore the full-screen viewport before compositing the blurred frame
                HdpiUtils.glViewport(0, 0, Gdx.graphics.width, Gdx.graphics.height)
                blur.end()
                begin()
            }
            ui.draw(this)
            end()
        }
    }

    override var isAnimatingUi = false

    override fun onCreate(data: Data) {
        super.onCreate(data)

        when (data.type) {
            Type.INTRO -> comix = IntroComix(assetManager)
            Type.OUTRO -> comix = OutroComix(assetManager)
        }
        toHome = data.type == Type.OUTRO

        multiplexer.addProcessor(Input())

        // The menu button and the pause group are tied to isPaused in opposite senses.
        ui.querySingle<Clickable>("menu") {
            visibility.hideWhen { isPaused }
            onClick { isPaused = true }
        }
        ui.querySingle<Group>("pause") { visibility.showWhen { isPaused } }
        ui.querySingle<Button>("resume") {
            onClick { isPaused = false }
        }
        ui.querySingle<Button>("exit") {
            onClick { manager.replaceBy(MainMenuState::class, MainMenuState.Data(false)) }
        }
        ui.querySingle<Button>("skip") {
            onClick { comixEnd() }
        }
        // The next hint is shown only while the comic reports that it can proceed.
        ui.querySingle<Text>("next") {
            visibility.showWhen { comix.isReadyToProceed }
        }
    }

    private fun comixEnd() {
        // The comix flag is cleared and saved before any routing, so it is stored whichever branch
        // runs.
        profileManager.currentProfile?.let {
            it.comix = false
            it.save()
        }
        if (toHome) manager.replaceBy(CreditsState::class, Unit)
        else {
            // The stack is unwound to LoadingState, which is then replaced by a new LoadingState
            // that loads the zone's container and opens TutorialState or UpgradeState.
            manager.backTo(LoadingState::class)
            val container = profileManager.currentProfile!!.zone.toLoadingContainer()
            val (state, next) =
                if (profileManager.currentProfile?.tutorial == true) TutorialState::class to container.copy(enqueuedTextures = container.enqueuedTextures + TextureAsset.TUTORIAL)
                else UpgradeState::class to container
            manager.replaceBy(LoadingState::class, NextDataless(next, state))
        }
    }

    inner class Input : InputAdapter() {
        override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
            // While paused, the touch is left unhandled so the multiplexer can pass it on;
            // otherwise it advances the comic and consumes the event.
            if (isPaused) return false
            comix.proceed()
            return true
        }

    }

    override fun onUpdate(delta: Float) {
        super.onUpdate(delta)
        // Pausing freezes the comic's timing and skips the done check.
        if (!isPaused) {
            comix.act(delta)
            if (comix.isDone) comixEnd()
        }
    }

    override fun onDispose() {
        super.onDispose()
        blur.dispose()
    }

    override fun onResize(width: Int, height: Int) {
        super.onResize(width, height)
        // The blur renderer is resized together with the state.
        blur.resize(width, height)
    }

    override fun exitRequest() {
        // The back key opens the pause panel, as the menu button does.
        if (!isPaused) isPaused = true
    }

    class Data(val type: Type)
}
