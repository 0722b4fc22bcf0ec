/*
 * Runs an audio latency calibration screen: the player taps along to a calibration track, and the
 * average raw beat offset at those taps is saved as the audio offset setting. The init block loads
 * and queues the track, feeds the Dj to a ClassicInputDetector and wraps the detector's emitter in
 * an EventConductor. Pressing "adjust" routes input to the detector, sets isInProcess (which
 * drives which UI groups are visible), plays the track and collects COUNT hits. When those arrive,
 * the subscriber saves the offset, restores UI input and, on first start, leaves the state.
 * exitRequest does nothing while a run is in progress.
 */
package org.galdedor.skyseptima.game.states.calibration

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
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
import org.galdedor.skyseptima.game.utils.manaskin

class AudioCalibrationState(
    statePackage: StatePackage
) : BaseSimpleState<AudioCalibrationState.Data>(
    statePackage
) {
    /**
     * The mode decides whether the exit button is shown and where an exit leads.
     */
    class Data(val mode: Mode)

    enum class Mode { FIRST_START, RECALIBRATION }

    companion object {
        /**
         * Number of hits averaged per run, and the counter's starting value: it shows 15 and
         * counts down to 0.
         */
        const val COUNT = 15
    }

    private val dj: Dj
    private val inputDetector: ClassicInputDetector
    private val eventConductor: EventConductor<GameEvent>
    private var isInProcess = false
    private var data: Data? = null

    override val ui: AudioCalibrationUi

    init {
        dj = Dj(mixer).also { dj ->
            MusicAsset.CALIBRATION.load(assetManager)
            // Loading blocks until done, so the mixer can load the music and the Dj can serve it
            // straight away.
            assetManager.finishLoading()
            mixer.loadMusic(MusicAsset.CALIBRATION)
            dj.serveTrack(MusicAsset.CALIBRATION)
        }
        inputDetector = ClassicInputDetector(dj)
        ui = assetManager.manaskin.let(::AudioCalibrationUi)
        eventConductor = EventConductor(inputDetector.emitter)
    }

    override fun onCreate(data: Data) {
        super.onCreate(data)
        this.data = data

        when (data.mode) {
            Mode.FIRST_START -> {
                // On first start the exit button is stashed, so finishing a run, which calls
                // exitRequest, is the way out.
                ui.querySingle<Button>("exit")?.stash()
            }
            Mode.RECALIBRATION -> {
                ui.querySingle<Button>("exit")
                    ?.onClick { exitRequest() }
            }
        }

        // During a run the buttons and text groups are gone and the calibration group is visible;
        // each watcher maps isInProcess to a visibility.
        ui.querySingle<OrderedGroup>("buttons")
            ?.visibility
            ?.transitiveWatch(this::isInProcess) {
                if (it) Visibility.GONE else Visibility.VISIBLE
            }

        ui.querySingle<OrderedGroup>("calibration")
            ?.visibility
            ?.transitiveWatch(this::isInProcess) {
                if (it) Visibility.VISIBLE else Visibility.GONE
            }

        ui.querySingle<OrderedGroup>("text")
            ?.visibility
            ?.transitiveWatch(this::isInProcess) {
                if (it) Visibility.GONE else Visibility.VISIBLE
            }

        ui.querySingle<Button>("adjust")?.onClick {
            // Taps must reach the detector instead of the UI while calibrating; the subscriber
            // below swaps them back.
            multiplexer.removeProcessor(ui.inputProcessor)
            multiplexer.addProcessor(inputDetector)

            isInProcess = true
            dj.track.play()
            // Local counter shared by the text watcher and the doOnNext decrement.
            var counter = COUNT

            ui.querySingle<Text>("counter")
                ?.text
                ?.transitiveWatch({ counter }, { it.toString() })

            // Count down on each hit, take COUNT hits and average the track's beat offset at them
            eventConductor
                .get(HitEvent::class)
                .doOnNext(Consumer<HitEvent> { counter-- })
                .take(COUNT.toLong())
                .map(Function<HitEvent, Float> { dj.track.rawBeatOffset() })
                .toList()
                .subscribeBy { offsets ->
                    settings.offset.audio = (offsets.sum() / offsets.size)
                    settings.save()
                    dj.track.stop()

                    // Cleared before exitRequest, which returns early while isInProcess is true.
                    isInProcess = false
                    multiplexer.removeProcessor(inputDetector)
                    multiplexer.addProcessor(ui.inputProcessor)
                    if (data.mode == Mode.FIRST_START) exitRequest()
                }
        }
    }

    override fun onDispose() {
        super.onDispose()
        MusicAsset.CALIBRATION.unload(assetManager)
        eventConductor.dispose()
    }

    override fun exitRequest() {
        // Exit requests are ignored during a run.
        if (isInProcess) return
        when (data?.mode) {
            Mode.FIRST_START -> manager.back()
            // First start returns to the previous state, while recalibration replaces this state
            // with BeatOffsetState.
            Mode.RECALIBRATION -> manager.replaceCurrentBy(BeatOffsetState::class, Unit)
            // Data is only set in onCreate, so a null mode means exitRequest came before it.
            null -> throw IllegalStateException()
        }
    }

    override fun onResume() {
        super.onResume()
        // Both menu tracks are muted so they don't play over the calibration track.
        mixer.music(MusicAsset.MENU_INTRO).volume = 0f
        mixer.music(MusicAsset.MENU).volume = 0f
    }

    override fun onUpdate(delta: Float) {
        // The Dj is advanced by delta before the base update runs.
        dj.act(delta)
        super.onUpdate(delta)
    }
}
