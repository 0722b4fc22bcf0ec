/*
 * Runs one play session: the constructor builds zone music, the stage, the UI, both gameplay
 * modes, the blur pass and an input detector, then merges the input, combo, instrumentary and Dj
 * emitters into one event conductor. onCreate applies the config file, subscribes to events, binds
 * UI fields, applies profile upgrades, activates normal gameplay, pre-generates the level and
 * starts the stage. Each event goes first to the active gameplay, which decides whether the
 * default handling runs. onDispose folds the session's director info into the profile statistics
 * and saves them before releasing resources.
 */
package org.galdedor.skyseptima.game.states.game

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.glutils.HdpiUtils
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.runBlocking
import org.galdedor.skyseptima.engine.resources.music.MixerSound
import org.galdedor.skyseptima.engine.resources.music.MultiSound
import org.galdedor.skyseptima.engine.tools.events.EventConductor
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Field
import org.galdedor.skyseptima.game.events.BeatEvent
import org.galdedor.skyseptima.game.events.ComboEvent
import org.galdedor.skyseptima.game.events.GameEvent
import org.galdedor.skyseptima.game.events.HitEvent
import org.galdedor.skyseptima.game.events.InstrumentActionEvent
import org.galdedor.skyseptima.game.events.InstrumentSwapEvent
import org.galdedor.skyseptima.game.events.emitters.input.ClassicInputDetector
import org.galdedor.skyseptima.game.events.emitters.input.FlowInputDetector
import org.galdedor.skyseptima.game.events.emitters.input.InputDetector
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument
import org.galdedor.skyseptima.game.gameplay.instruments.Lute
import org.galdedor.skyseptima.game.gameplay.instruments.Lyre
import org.galdedor.skyseptima.game.gameplay.instruments.Shawm
import org.galdedor.skyseptima.game.gameplay.instruments.Tambourine
import org.galdedor.skyseptima.game.gameplay.upgrades.UpgradeRank
import org.galdedor.skyseptima.game.graphics.BlurRenderer
import org.galdedor.skyseptima.game.graphics.seamless.SeamlessBackground
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.resources.assets.SoundAsset
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.profile.UpgradeBundle
import org.galdedor.skyseptima.game.resources.music.Dj
import org.galdedor.skyseptima.game.states.BaseSimpleStateDataless
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.game.config.GameConfig
import org.galdedor.skyseptima.game.states.game.gameplay.Gameplay
import org.galdedor.skyseptima.game.states.game.gameplay.GameplayType
import org.galdedor.skyseptima.game.states.game.gameplay.MotionGameplay
import org.galdedor.skyseptima.game.states.game.gameplay.NormalGameplay
import org.galdedor.skyseptima.game.states.gameMenu.GameMenuState
import org.galdedor.skyseptima.game.states.gameOver.GameOverState
import org.galdedor.skyseptima.game.states.levelClear.LevelClearState
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle
import org.galdedor.skyseptima.game.ui.widget.HeightBar
import org.galdedor.skyseptima.game.ui.widget.InstrumentBox
import org.galdedor.skyseptima.game.utils.getBonuses
import org.galdedor.skyseptima.game.utils.manaskin
import org.galdedor.skyseptima.game.utils.seamlessBackground
import kotlin.math.max

/**
 * Game state
 */
class GameState(sp: StatePackage) : BaseSimpleStateDataless(sp), Gameplay.GameControl {

    /**
     * Exposed through GameControl; the private setter means only this class can change it.
     */
    override var isAnimatingUi: Boolean = false
        private set
    /**
     * Seconds spent with the tambourine selected, counted in onUpdate and added to the profile
     * statistics in onDispose.
     */
    private var tambourineTime = 0.0f

    private val inputDetector: InputDetector
    override val stage: GameStage
    override val dj: Dj
    override val ui: GameUi
    override val combo = Combo()
    private val blur: BlurRenderer
    private val uiBackground: SeamlessBackground
    private val lyreSound: MixerSound
    private val shawmSound: MultiSound
    private val tambourineSound: MultiSound

    /**
     * Single source for the typed event streams subscribed in handleEvents; disposed in onDispose.
     */
    private val eventConductor: EventConductor<GameEvent>

    /**
     * One instance per type, built once, so switching modes reuses the same gameplay object rather
     * than creating a new one.
     */
    private val gameplays: Map<GameplayType, Gameplay>
    private var currentGameplay: Gameplay
    val gameplay: Gameplay get() = currentGameplay

    init {
        // The zone chooses four tracks (intro, low, mid, high); with no profile or an unlisted
        // zone, error throws and construction fails.
        dj = Dj(mixer, settings.offset).apply {
            // Set the music to the current zone
            when (profileManager.currentProfile?.zone) {
                Zone.town -> chainTriplet(
                    MusicAsset.TOWN_INTRO,
                    MusicAsset.TOWN_LOW,
                    MusicAsset.TOWN_MID,
                    MusicAsset.TOWN_HIGH,
                )
                Zone.clouds -> chainTriplet(
                    MusicAsset.CLOUDS_INTRO,
                    MusicAsset.CLOUDS_LOW,
                    MusicAsset.CLOUDS_MID,
                    MusicAsset.CLOUDS_HIGH,
                )
                Zone.space -> chainTriplet(
                    MusicAsset.SPACE_INTRO,
                    MusicAsset.SPACE_LOW,
                    MusicAsset.SPACE_MID,
                    MusicAsset.SPACE_HIGH,
                )
                else -> error("huh")
            }
            track.volume = 1f
        }
        // Bonuses are passed as a lambda, so they are recomputed from the profile each time the
        // stage calls it rather than fixed here.
        stage = GameStage(
            assetManager,
            profileManager.currentProfile?.zone ?: Zone.town,
            mixer,
            combo,
            instrumentary,
            { profileManager.getBonuses(conditionInfo) },
            this,
        )
        // The last argument is true when flow controls are active, the inverse of the classic
        // setting.
        ui = GameUi(
            assetManager.manaskin,
            settings.offset,
            particleBank,
            !settings.isClassicControl
        )
        gameplays = mapOf(
            GameplayType.NORMAL to NormalGameplay(this),
            GameplayType.MOTION to MotionGameplay(assetManager, batch, this),
        )
        // Normal is the starting mode; setGameplay removes this instance's input processor when
        // the first change happens.
        currentGameplay = gameplays.getValue(GameplayType.NORMAL)
        blur = BlurRenderer(
            ShaderAsset.BLUR.toResource(assetManager),
            ShaderAsset.TEXTURE_LERP.toResource(assetManager),
            batch = batch
        )
        uiBackground = assetManager.seamlessBackground(SeamlessBackgroundStyle.GAME)
        // Classic detection needs only Dj timing; flow detection also reads the instrumentary and
        // the stage.
        inputDetector =
            if (settings.isClassicControl)
                ClassicInputDetector(dj)
            else
                FlowInputDetector(dj, instrumentary, stage)

        eventConductor = EventConductor(
            inputDetector.emitter,
            combo.emitter,
            instrumentary.emitter,
            dj.emitter
        )

        // Each multi-sound holds three variants of the effect, played from defaultEventHandle.
        tambourineSound =
            mixer.multiSound(SoundAsset.TAMBOURINE1, SoundAsset.TAMBOURINE2, SoundAsset.TAMBOURINE3)
        shawmSound = mixer.multiSound(SoundAsset.SHAWM1, SoundAsset.SHAWM2, SoundAsset.SHAWM3)
        lyreSound = mixer.sound(SoundAsset.LYRE)
    }

    override fun onDispose() {
        profileManager.currentProfile?.let {
            // Height reached in world units, e.g. progress 0.4 in a zone 1000 high gives 400; the
            // record flag position is replaced only when this beats the stored y.
            val pos = stage.director.info.progress * stage.zone.height
            if (pos > it.statistics.topGameOverPosition.y) {
                it.statistics.topGameOverPosition.let { tr ->
                    tr.x = stage.player.position.x
                    tr.y = pos
                }
            }
            it.statistics.gamesPlayed++
            it.statistics.totalGameTime += stage.director.info.gameTime
            it.statistics.totalTambourineTime += tambourineTime
            it.statistics.totalKills += stage.director.info.kills
            it.statistics.maxCombo = max(it.statistics.maxCombo, stage.director.info.maxCombo)
            it.statistics.maxScore = max(it.statistics.maxScore, stage.director.info.getScore())
            it.statistics.totalScore += stage.director.info.getScore()
            // Adds this zone's share to its base; with N zones, progress 0.5 adds 0.5/N. The
            // result never falls below the stored value and is clamped to 0..1.
            it.statistics.campaignProgress =
                max(it.statistics.campaignProgress, stage.zone.getProgressBase()
                        + stage.director.info.progress / Zone.values().size)
                    .coerceIn(0.0f, 1.0f)
            // Saved before the stage is disposed, since every value above is read from the stage.
            it.save()
        }
        gameplays.values.forEach { it.dispose() }
        stage.dispose()
        super.onDispose()
        eventConductor.dispose()
        blur.dispose()
        dj.stop()
    }

    private var isRenderUi = true
    /**
     * With UI rendering on, the viewport and projection are reset to window pixels, the background
     * is drawn beneath the gameplay, and particles and UI are drawn over it; with it off, only the
     * gameplay draws.
     */
    override fun onRender() {
        if (isRenderUi) {
            val width = Gdx.graphics.width
            val height = Gdx.graphics.height
            HdpiUtils.glViewport(0, 0, width, height)
            batch.projectionMatrix.setToOrtho2D(0f, 0f, width.toFloat(), height.toFloat())
            batch.apply {
                begin()
                uiBackground.draw(batch)
                end()
            }
        }
        gameplay.draw(batch)
        if (isRenderUi) {
            batch.apply {
                begin()
                stage.drawParticles(this)
                ui.draw(this)
                end()
            }

        }
    }

    /**
     * Reached only when the active gameplay's onEvent returns true; event types without a branch
     * are ignored.
     */
    private fun defaultEventHandle(event: GameEvent) {
        when (event) {
            is BeatEvent -> {
                // The beat sound plays only while the tambourine is both selected and the
                // instrument of the last action.
                if (instrumentary.selectedInstrument !is Tambourine ||
                    instrumentary.lastActionInstrument !is Tambourine
                ) return
                tambourineSound.play(true)
            }
            is ComboEvent -> {
                // The upgrade's combo multiplier is used when the profile has upgrades; otherwise
                // the plain Combo conversion applies.
                stage.director.info.multiplier = profileManager.currentProfile?.upgrades
                    ?.perfectPerformance
                    ?.comboMultiplier(event.combo)
                    ?: Combo.toMultiplier(event.combo)
            }
            is InstrumentSwapEvent ->
                (ui.querySingle<InstrumentBox>(event.new?.icon?.id ?: ""))?.let {
                    // Highlights the box whose id matches the new instrument's icon id; if no box
                    // matches, the selection is unchanged.
                    ui.group.select(it)
                }
            is InstrumentActionEvent -> when (val instrument = event.instrument) {
                is Lute -> profileManager.currentProfile?.statistics?.let {
                    it.totalLuteActions++
                }
                is Lyre -> {
                    profileManager.currentProfile?.statistics?.let {
                        // Accumulates the length of the last teleport vector, so distance is
                        // summed per jump.
                        it.lyreTeleportDistance += instrument.lastTeleport.len()
                    }
                    lyreSound.play(true)
                }
                is Shawm -> shawmSound.play(true)
                else -> Unit
            }
            else -> Unit
        }
    }

    /**
     * Backed by the director info, so the += in onUpdate writes straight into the stats read at
     * game over and dispose.
     */
    private var gameTime: Float
        get() = stage.director.info.gameTime
        set(value) {
            stage.director.info.gameTime = value
        }


    /**
     * Applies debug and testing switches from the config file; bossFirst can only turn boss
     * generation on, never off.
     */
    private fun handleConfig(config: GameConfig) {
        stage.levelProvider.isEnabled = config.generateLevel
        stage.debug = config.debug
        stage.player.physics.body.isCollisionEnabled = config.playerCollision
        if (config.bossFirst) {
            stage.levelProvider.genBoss = true
        }
        isRenderUi = config.renderUi
    }

    /**
     * HitEvent is subscribed so the gameplay sees it, although the default handler has no branch
     * for it; each handler runs only if the gameplay lets it through.
     */
    private fun handleEvents(events: EventConductor<GameEvent>) {
        listOf(
            HitEvent::class,
            ComboEvent::class,
            BeatEvent::class,
            InstrumentSwapEvent::class,
            InstrumentActionEvent::class
        ).forEach { type ->
            events.get(type).subscribeBy(onNext = { event ->
                if (gameplay.onEvent(event)) defaultEventHandle(event)
            })
        }
    }

    private fun handleUpgrades(upgrades: UpgradeBundle) {
        // The getters are evaluated whenever the upgrades query them, so they see the current
        // instruments; the !! calls throw if the profile is gone when read.
        upgrades.update(object : UpgradeRank.ConditionInfo {
            override val instruments: Collection<Instrument>
                get() = this@GameState.instrumentary.instruments
            override val zone: Zone
                get() = profileManager.currentProfile!!.zone
            override val isGameComplete: Boolean
                get() = profileManager.currentProfile!!.complete
        })
        // The starting multiplier comes from the upgrade rank; later combo events replace it in
        // defaultEventHandle.
        stage.director.info.multiplier = upgrades.perfectPerformance.rank.initialMultiplier
        val rank = upgrades.armor.rank
        // Max and current are both set to the rank's layers, so the player starts with full armor.
        stage.player.armor.max = rank.layers
        stage.player.armor.current = rank.layers
        stage.player.armor.regenerationCycle = rank.regenTime
    }

    /**
     * Every instrument box shows its instrument, but click-to-select is wired only for classic
     * controls; the fields watch lambdas, so they follow live director and combo values.
     */
    private fun initUi() {
        ui.querySingle<InstrumentBox>("lute")?.let { button ->
            button.instrument = instrumentary.peek(Lute::class)
            if (settings.isClassicControl) button.onClick {
                instrumentary.select(Lute::class)
            }
        }
        ui.querySingle<InstrumentBox>("shawm")?.let { button ->
            button.instrument = instrumentary.peek(Shawm::class)
            if (settings.isClassicControl) button.onClick {
                instrumentary.select(Shawm::class)
            }
        }
        ui.querySingle<InstrumentBox>("lyre")?.let { button ->
            button.instrument = instrumentary.peek(Lyre::class)
            if (settings.isClassicControl) button.onClick {
                instrumentary.select(Lyre::class)
            }
        }
        ui.querySingle<InstrumentBox>("tambourine")?.let { button ->
            button.instrument = instrumentary.peek(Tambourine::class)
            if (settings.isClassicControl) button.onClick {
                instrumentary.select(Tambourine::class)
            }
        }
        ui.querySingle<Field<Int>>("money")?.let { field ->
            field.value?.watch { stage.director.info.money }
        }
        ui.querySingle<Field<Int>>("score")?.let { field ->
            field.value?.watch { stage.director.info.getScore() }
        }
        ui.querySingle<Field<Int>>("combo")?.let { field ->
            field.value?.watch { combo.current }
        }
        ui.querySingle<HeightBar>("height")?.let { bar ->
            bar.progress?.watch { stage.director.info.progress }
        }
    }

    /**
     * Swaps input processors so only the active gameplay receives input; the old one is removed
     * before currentGameplay is overwritten.
     */
    private fun setGameplay(value: Gameplay) {
        multiplexer.removeProcessor(currentGameplay.inputProcessor)
        multiplexer.addProcessor(value.inputProcessor)
        currentGameplay = value
    }

    override fun changeGameplay(type: GameplayType, data: Any?) {
        setGameplay(gameplays.getValue(type))
        (data as? MotionGameplay.Data)?.let {
            // Shift the motion time by the delay until the next beat
            val beatTime = dj.track.timeToNextBeat()
            // Example: motion time 2.0 with 0.3 s to the next beat becomes 2.3, aligning the
            // motion with the beat. Any other data, including null, is passed on unchanged.
            gameplay.onChange(it.copy(time = it.time + beatTime))
        } ?: run {
            gameplay.onChange(data)
        }
    }

    override fun exitRequest() {
        // The active gameplay can refuse the exit by returning false, for example while it is
        // busy.
        if (gameplay.onExitRequest())
            manager.switchTo(GameMenuState::class, GameMenuState.Data(stage.director.info))
    }

    override fun gameOver() {
        manager.switchTo(GameOverState::class, GameOverState.Data(stage.director.info))
    }

    override fun levelClear() {
        manager.switchTo(LevelClearState::class, LevelClearState.Data(stage.director.info))
    }

    /**
     * The order matters: the config is applied before events flow, upgrades are applied before
     * each gameplay is created with them, and changeGameplay registers the normal gameplay's input
     * processor.
     */
    override fun onCreate() {
        super.onCreate()
        multiplexer.addProcessor(inputDetector)
        assetManager.get<GameConfig>("save/config.json")?.let(::handleConfig)
        handleEvents(eventConductor)
        stage.director.addNewEffect = ui::putEffect
        initUi()
        profileManager.currentProfile?.let {
            handleUpgrades(it.upgrades)
            gameplays.forEach { (_, g) -> g.create(it.upgrades, settings, it.zone) }
            stage.spawnRecordFlagAt = it.statistics.topGameOverPosition
        }
        changeGameplay(GameplayType.NORMAL)
        // Pre-generate the level synchronously before the stage starts
        runBlocking { stage.preGenerate() }
        stage.start()
    }

    override fun onPause() {
        super.onPause()
        dj.pause()
        // Invalidated so the next paused render captures a fresh blurred frame of the current
        // scene.
        blur.invalidate()
        stage.stop()
    }

    override fun onPausedRender() {
        // The base paused render is drawn into the blur only when begin returns true; end is
        // called either way.
        if (blur.begin()) {
            super.onPausedRender()
        }
        blur.end()
    }

    override fun onResize(width: Int, height: Int) {
        super.onResize(width, height)
        blur.resize(width, height)
        // Both the blur buffers and the stage follow the new window size.
        stage.resize(width, height)
    }

    override fun onResume() {
        super.onResume()
        dj.play()
        stage.start()
    }

    /**
     * Gameplay and music advance before input detection, which reads Dj timing; game time and
     * tambourine time then grow by the same delta.
     */
    override fun onUpdate(delta: Float) {
        gameplay.act(delta)
        dj.act(delta)
        inputDetector.act(delta)
        super.onUpdate(delta)
        gameTime += delta
        if(instrumentary.selectedInstrument is Tambourine) tambourineTime += delta
    }
}
