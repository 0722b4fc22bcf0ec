/*
 * Measures input latency by having the player tap along to a track the Dj serves, then stores the
 * mean beat offset of those taps as the input offset. onCreate binds widget visibility to the
 * isInProcess flag. While counting, the buttons and text are hidden and the calibration group is
 * shown. Pressing adjust runs beginAdjustment, which routes input to the hit detector and maps
 * each of COUNT hit events to the track's raw beat offset. The mean of those offsets is saved to
 * settings. In first-start mode the exit button is stashed and the state leaves by itself after
 * saving; in recalibration mode exiting replaces it with BeatOffsetState.
 */
package org.galdedor.skyseptima.game.states.calibration

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

import org.galdedor.skyseptima.engine.tools.events.EventConductor
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.common.stash
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.events.GameEvent
import org.galdedor.skyseptima.game.events.HitEvent
import org.galdedor.skyseptima.game.events.emitters.input.ClassicInputDetector
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.resources.music.Dj
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.offset.BeatOffsetState
import org.galdedor.skyseptima.game.ui.widget.RhythmDisplay
import org.galdedor.skyseptima.game.utils.manaskin

class InputCalibrationState(
    statePackage: StatePackage
): BaseSimpleState<InputCalibrationState.Data>(statePackage) {
    enum class Mode { FIRST_START, RECALIBRATION, }
    class Data(val mode: Mode)

    companion object {
        /**
         * Number of taps averaged in one calibration run.
         */
        const val COUNT = 10
    }

    /**
     * Set in onCreate; exitRequest throws if it is still null.
     */
    var data: Data? = null

    private val dj = Dj(mixer).apply {
        serveTrack(90)
    }

    private val inputDetector = ClassicInputDetector(dj)

    /**
     * True from the start of beginAdjustment until the averaged offset is saved; it drives the
     * three visibility watches and blocks exitRequest.
     */
    private var isInProcess = false

    /**
     * Splits the detector's events by type so beginAdjustment can take HitEvent alone; disposed in
     * onDispose.
     */
    private val eventConductor = EventConductor<GameEvent>(inputDetector.emitter)

    override val ui = InputCalibrationUi(assetManager.manaskin)

    override fun onCreate(data: Data) {
        super.onCreate(data)
        this.data = data

        when (data.mode) {
            Mode.FIRST_START -> ui.querySingle<Button>("exit")?.stash()
            Mode.RECALIBRATION -> ui.querySingle<Button>("exit")?.onClick { exitRequest() }
        }
        ui.querySingle<RhythmDisplay>("rhythm")?.dj = dj

        ui.querySingle<OrderedGroup>("buttons")?.visibility?.transitiveWatch({ isInProcess }, {
            if (it) Visibility.GONE else Visibility.VISIBLE
        })

        ui.querySingle<OrderedGroup>("calibration")?.visibility?.transitiveWatch({ isInProcess }, {
            if (it) Visibility.VISIBLE else Visibility.GONE
        })

        ui.querySingle<OrderedGroup>("text")?.visibility?.transitiveWatch({ isInProcess }, {
            if (it) Visibility.GONE else Visibility.VISIBLE
        })


        ui.querySingle<Button>("adjust")?.onClick {
            // Example: ten offsets summing to 0.3 give an input offset of 0.03. isInProcess is
            // cleared only after the save, so exit stays blocked until then.
            beginAdjustment(COUNT).toList().subscribeBy(
                onSuccess = { offsets ->
                    settings.offset.input = offsets.sum() / offsets.count()
                    settings.save()

                    isInProcess = false
                    if (data.mode == Mode.FIRST_START) exitRequest()
                }
            )
        }
    }

    // Hands input to the hit detector while hits are counted, then gives it back to the UI.
    fun beginAdjustment(hits: Int): Observable<Float> {
        isInProcess = true
        multiplexer.removeProcessor(ui.inputProcessor)
        multiplexer.addProcessor(inputDetector)

        // Counts down from hits; the watched counter text shows 10, 9, … as each hit arrives.
        var current = hits
        ui.querySingle<Text>("counter")?.text?.transitiveWatch({ current }, { "$it" })
        // take completes the stream after exactly hits events, which fires doOnComplete and lets
        // toList emit its single list.
        return eventConductor[HitEvent::class].take(hits.toLong())
            .map { dj.track.rawBeatOffset() }
            .toObservable()
            .doOnNext { current-- }
            .doOnComplete {
                // Undoes the processor swap made at the start of the adjustment.
                multiplexer.addProcessor(ui.inputProcessor)
                multiplexer.removeProcessor(inputDetector)
            }
    }

    override fun exitRequest() {
        // Exit requests made while taps are still being counted are ignored.
        if (!isInProcess) when (data?.mode) {
            Mode.FIRST_START -> manager.back()
            Mode.RECALIBRATION -> manager.replaceCurrentBy(BeatOffsetState::class, Unit)
            null -> throw IllegalStateException()
        }
    }

    override fun onPausedRender() {}

    override fun onResume() {
        super.onResume()
        dj.track.play()
        // Silences both menu tracks so that only the calibration track is heard.
        mixer.music(MusicAsset.MENU_INTRO).volume = 0f
        mixer.music(MusicAsset.MENU).volume = 0f
    }

    override fun onPause() {
        super.onPause()
        dj.track.pause()
    }

    override fun onUpdate(delta: Float) {
        // Advances the dj by delta before the base update runs.
        dj.act(delta)
        super.onUpdate(delta)
    }

    override fun onDispose() {
        super.onDispose()
        // Releases the conductor's hold on the detector's event stream.
        eventConductor.dispose()
    }


}
