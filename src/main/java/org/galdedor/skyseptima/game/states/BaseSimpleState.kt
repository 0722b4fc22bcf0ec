package org.galdedor.skyseptima.game.states

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputAdapter

import org.galdedor.skyseptima.engine.ui.Root
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.animation.ConstantWaveProvider
import org.galdedor.skyseptima.engine.ui.animation.WaveProvider
import org.galdedor.skyseptima.game.ui.animation.FadeInAnimation
import org.galdedor.skyseptima.game.ui.animation.FlowInAnimation
import org.galdedor.skyseptima.game.ui.animation.VerticalPitchingAnimation

/**
 * A simple state pre-equipped with a [UiSpriteBatch]
 * to help classes render a [Root].
 */
abstract class BaseSimpleState<T>(
    statePackage: StatePackage,
) : SimpleState<T>(statePackage) {
    /**
     * Whether or not the ui is able to be animated.
     */
    open val isAnimatingUi = true

    /**
     * The exclusive batch for [BaseSimpleState].
     */
    val batch = UiSpriteBatch()

    /**
     * Whether the ui is animated only when the state is created instead of on every resume.
     */
    open val isAnimatingOnStartOnly = false

    /**
     * The [Root] that will be rendered.
     */
    abstract val ui: Root

    /**
     * Plays the entrance animations of the [ui].
     */
    private fun startAnimation() {
        // The fade and the flow-in run together; the looping vertical pitch begins 2.5 seconds
        // after them.
        ui.animate(FadeInAnimation(.25F, .25F, WaveProvider()))
            .combineWith(FlowInAnimation(.25F, 10F, WaveProvider()))
            .andThen(
                VerticalPitchingAnimation(5F, 5F, ConstantWaveProvider()),
                delay = 2.5F,
                repeat = true
            )
    }

    /**
     * Called when the back, menu or escape key is pressed.
     * By default, this method will do nothing.
     */
    open fun exitRequest() {}

    override fun onCreate(data: T) {
        // The two flags select exactly one place for the entrance animation: here once at
        // creation, or in onResume on every resume.
        if (isAnimatingUi && isAnimatingOnStartOnly) {
            startAnimation()
        }
        multiplexer.addProcessor(ui.inputProcessor)
        multiplexer.addProcessor(ExitRequestInputProcessor())
        // A zero-delta act updates the ui once before its first draw without letting any time
        // pass.
        ui.act(0F)
    }

    override fun onDispose() {
        ui.dispose()
    }

    /**
     * Renders the [Root] of this class to the screen.
     */
    override fun onRender() {
        batch.begin()
        ui.draw(batch)
        batch.end()
    }

    override fun onResize(width: Int, height: Int) {
        ui.resize(width, height)
    }

    override fun onResume() {
        if (isAnimatingUi && !isAnimatingOnStartOnly) {
            startAnimation()
        }
        ui.inputProcessor.mouseMoved(Gdx.input.x, Gdx.input.y)
        ui.act(0F)
        // The superclass call comes last, after the ui has been refreshed; SimpleState.onResume
        // passes multiplexer to Gdx.input.
        super.onResume()
    }

    override fun onUpdate(delta: Float) {
        ui.act(delta)
    }

    inner class ExitRequestInputProcessor : InputAdapter() {
        override fun keyDown(keycode: Int): Boolean {
            // back, menu and escape keys
            if (keycode == 4 || keycode == 82 || keycode == Input.Keys.ESCAPE) {
                exitRequest()
            }
            // Calling exitRequest does not consume the key; the result still comes from the
            // superclass keyDown.
            return super.keyDown(keycode)
        }
    }
}
