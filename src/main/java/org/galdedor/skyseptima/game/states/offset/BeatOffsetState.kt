/*
 * Shows the current input and audio offsets and leads to the ways of changing them. Automatic
 * recalibration of either offset replaces this state with a calibration state in recalibration
 * mode. Manual editing switches to OffsetChangeState with the chosen offset type. The two delay
 * labels follow the settings through watches set up in onCreate. On each resume, silent menu
 * tracks are faded back in by the animator, which only moves because onUpdate feeds it the frame
 * delta.
 */
package org.galdedor.skyseptima.game.states.offset

import org.galdedor.skyseptima.engine.tools.animator.FloatMutator
import org.galdedor.skyseptima.engine.tools.animator.TaskAnimator
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.states.BaseSimpleStateDataless
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.calibration.AudioCalibrationState
import org.galdedor.skyseptima.game.states.calibration.InputCalibrationState
import org.galdedor.skyseptima.game.utils.manaskin

class BeatOffsetState(statePackage: StatePackage) : BaseSimpleStateDataless(statePackage) {
    override val isAnimatingOnStartOnly: Boolean = true
    override val ui = BeatOffsetUi(assetManager.manaskin)
    /**
     * Holds the music fades started in onResume; without the act call in onUpdate they would stay
     * at their first value.
     */
    val animator = TaskAnimator()

    override fun exitRequest() {
        manager.back()
    }

    override fun onCreate() {
        super.onCreate()

        ui.querySingle<Button>("input_auto")?.onClick {
            manager.replaceCurrentBy(InputCalibrationState::class, InputCalibrationState.Data(InputCalibrationState.Mode.RECALIBRATION))
        }

        ui.querySingle<Button>("audio_auto")?.onClick {
            manager.replaceCurrentBy(AudioCalibrationState::class, AudioCalibrationState.Data(AudioCalibrationState.Mode.RECALIBRATION))
        }

        ui.querySingle<Button>("input_manual")?.onClick {
            manager.switchTo(OffsetChangeState::class, OffsetChangeState.Data(OffsetChangeState.Type.INPUT))
        }

        ui.querySingle<Button>("audio_manual")?.onClick {
            manager.switchTo(OffsetChangeState::class, OffsetChangeState.Data(OffsetChangeState.Type.AUDIO))
        }

        ui.querySingle<Button>("exit")?.onClick {
            exitRequest()
        }

        // Labels show three decimals, so an input offset of 0.0421 reads 0.042.
        ui.querySingle<Text>("input_delay")?.text?.transitiveWatch({ settings.offset.input }, { "%.3f".format(it) })
        ui.querySingle<Text>("audio_delay")?.text?.transitiveWatch({ settings.offset.audio }, { "%.3f".format(it) })
    }

    override fun onResume() {
        super.onResume()

        // Fade in menu music that is currently muted
        listOf(
                mixer.music(MusicAsset.MENU_INTRO),
                mixer.music(MusicAsset.MENU)
        ).forEach { music ->
            if (music.volume == 0f) {
                // Only tracks at exactly zero volume are ramped from 0 to 1. A track already at
                // 0.5 keeps its level, so coming back to this screen does not restart music that
                // is already audible.
                animator.mutate(0f, 1f, 2f, FloatMutator) { music.volume = it }
            }
        }
    }

    override fun onUpdate(delta: Float) {
        super.onUpdate(delta)
        animator.act(delta)
    }
}
