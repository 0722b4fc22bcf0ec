/*
 * Runs the tutorial as a state that steps through the ordered Phase list, showing each phase's UI
 * group through visibility bindings on the current phase. Setting phase, or pressing reset, clears
 * the stage and respawns that phase's demo objects through resetSpawns. The isReading flag
 * switches between reading, where the stage is frozen, drawn through the blur renderer and the
 * input detector is off the multiplexer, and trying, where input is attached and the stage
 * advances each update. Hit events from the merged event conductor become instrument actions on
 * the player.
 */
package org.galdedor.skyseptima.game.states.tutorial

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.glutils.HdpiUtils
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.runBlocking
import org.galdedor.skyseptima.engine.states.camera.common.setPosition
import org.galdedor.skyseptima.engine.tools.events.EventConductor
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.engine.utils.getWhRatio
import org.galdedor.skyseptima.game.events.GameEvent
import org.galdedor.skyseptima.game.events.HitEvent
import org.galdedor.skyseptima.game.events.emitters.input.ClassicInputDetector
import org.galdedor.skyseptima.game.events.emitters.input.FlowInputDetector
import org.galdedor.skyseptima.game.events.emitters.input.InputDetector
import org.galdedor.skyseptima.game.graphics.BlurRenderer
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.resources.music.Dj
import org.galdedor.skyseptima.game.states.BaseSimpleStateDataless
import org.galdedor.skyseptima.game.states.GameViewport
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.game.GameStage
import org.galdedor.skyseptima.game.states.game.GameState
import org.galdedor.skyseptima.game.states.game.levels.newObjectProxy
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle
import org.galdedor.skyseptima.game.utils.manaskin
import org.galdedor.skyseptima.game.utils.seamlessBackground

class TutorialState(statePackage: StatePackage) : BaseSimpleStateDataless(statePackage) {

    /**
     * Declaration order is the tutorial order, because continue advances to ordinal + 1. Continue
     * is shown only on phases whose isGame is false, and COMBO, the last entry, is the only one
     * with isGame true. The isTry phases show the try button.
     */
    enum class Phase(val isTry: Boolean = false, val isGame: Boolean = false) {
        INTRO(), PLOT(), INSTRUMENTS(true),
        OBJECTS(), ENEMIES(true),
        OBSTACLES(true), COLLECTIBLES(true), DECOR(), UI(),
        COMBO(false, true)
    }

    override val ui = TutorialUi(assetManager.manaskin, TextureAsset.getPackedAtlas(assetManager))
    override var isAnimatingUi = false

    val stage = GameStage(assetManager, Zone.town, mixer, instrumentary = instrumentary)
    val background = assetManager.seamlessBackground(SeamlessBackgroundStyle.TUTORIAL)

    val blur = BlurRenderer(
        ShaderAsset.BLUR.toResource(assetManager),
        ShaderAsset.TEXTURE_LERP.toResource(assetManager),
        batch = batch
    )

    /**
     * Classic control uses a ClassicInputDetector. Any other setting builds a FlowInputDetector
     * from a Dj over the mixer, the instrumentary and the stage.
     */
    val inputDetector: InputDetector = when(settings.isClassicControl) {
        true -> ClassicInputDetector()
        else -> FlowInputDetector(
            Dj(mixer),
            instrumentary,
            stage
        )
    }

    /**
     * Merges the input detector's and the instrumentary's emitters, so onCreate can subscribe to
     * HitEvent from one source.
     */
    val eventConductor = EventConductor<GameEvent>(
            inputDetector.emitter, instrumentary.emitter
    )

    var phase : Phase = Phase.INTRO
        set(value) {
            // The respawn runs and blocks before the new value is stored, so the field still holds
            // the old phase while resetSpawns works.
            runBlocking {resetSpawns(value)}
            field = value
        }

    var isReading = true
        set(value) {
            when {
                // Only real transitions touch the multiplexer, so assigning the current value
                // again never calls addProcessor or removeProcessor twice.
                !field && value -> {
                    blur.invalidate()
                    multiplexer.removeProcessor(inputDetector)
                }
                field && !value -> multiplexer.addProcessor(inputDetector)
            }
            field = value
        }

    /**
     * In try mode an exit request returns to reading instead of leaving. While reading it does
     * nothing here.
     */
    override fun exitRequest() {
        if(!isReading) isReading = true
    }

    override fun onCreate() {

        // Builds the INTRO scene, with no demo objects but with the player, camera and ground
        // placed, before anything renders.
        runBlocking { resetSpawns(phase) }

        // Group ids are the lowercased phase names, e.g. COLLECTIBLES binds "collectibles". Only
        // the group matching the current phase is VISIBLE and the rest are GONE. Phases without a
        // group are skipped.
        Phase.values().forEach { _phase ->
            ui.querySingle<OrderedGroup>(_phase.name.toLowerCase())?.visibility?.transitiveWatch({phase}) {
                if(_phase == it) Visibility.VISIBLE else Visibility.GONE
            }
        }

        // The lute usage text must exist (!!). Its string key follows the control scheme.
        ui.querySingle<Text>("lute-usage")!!.text.set(Strings("instruments/lute").get(
                if(settings.isClassicControl) "usage" else "usage_flow"
        ))

        ui.querySingle<OrderedGroup>("reading")?.visibility?.transitiveWatch({isReading}) {
            // HIDDEN, not GONE, so the reading panel still takes up layout space while the player
            // tries.
            if(it) Visibility.VISIBLE else Visibility.HIDDEN
        }

        ui.querySingle<Button>("play")?.let { button ->
            button.visibility.transitiveWatch({phase.isGame && isReading}) {
                if(it) Visibility.VISIBLE else Visibility.GONE
            }
            button.onClick {
                // Leaves the tutorial for GameState and, when a profile is loaded, clears its
                // tutorial flag and saves it.
                manager.replaceCurrentBy(GameState::class, Unit)
                profileManager.currentProfile?.run {
                    tutorial = false; save()
                }
            }
        }

        ui.querySingle<Button>("continue")?.let { button ->
            button.visibility.transitiveWatch({!phase.isGame && isReading}) {
                if(it) Visibility.VISIBLE else Visibility.GONE
            }
            button.onClick {
                phase = Phase.values()[phase.ordinal + 1]
            }
        }

        // Back and reset are visible only in try mode.
        ui.querySingle<Button>("back")?.let { button ->
            button.visibility.transitiveWatch({isReading}) {
                if(it) Visibility.GONE else Visibility.VISIBLE
            }
            button.onClick {isReading = true}
        }

        ui.querySingle<Button>("reset")?.let { button ->
            button.visibility.transitiveWatch({isReading}) {
                if(it) Visibility.GONE else Visibility.VISIBLE
            }
            button.onClick { runBlocking { resetSpawns(phase) } }
        }

        ui.querySingle<Button>("try")?.let { button ->
            button.visibility.transitiveWatch({phase.isTry && isReading}) {
                if(it) Visibility.VISIBLE else Visibility.GONE
            }
            button.onClick { isReading = false }
        }

        // Each hit's coordinates are turned into stage-local coordinates and passed with the
        // player to the instrumentary.
        eventConductor.get(HitEvent::class).subscribeBy(onNext = {
            instrumentary.action(stage.coordsToLocal(it.coords), stage.player)
        })

        super.onCreate()
    }

    override fun onDispose() {
        stage.dispose()
        super.onDispose()
        eventConductor.dispose()
        blur.dispose()
    }

    override fun onPausedRender() {
        // While reading, the scene is drawn only when blur.begin() returns true. In try mode it is
        // always drawn. blur.end() still runs whenever reading.
        if (isReading && blur.begin() || !isReading) {
            HdpiUtils.glViewport(0, 0, Gdx.graphics.width, Gdx.graphics.height)

            batch.projectionMatrix = stage.camera.combined

            // background transformations
            val windowRatio = Gdx.graphics.getWhRatio()
            // Example: a window ratio of 2.0 over a viewport ratio of 1.6 gives 1.25. The
            // projection's x is scaled by 0.8 while the background width is 1.25 times the world
            // width.
            val backgroundRatio = windowRatio / (stage.viewport as GameViewport).ratio

            // Stretch the projection horizontally to the window's aspect ratio
            batch.projectionMatrix.scale(1f / backgroundRatio, 1f, 1f)

            batch.begin()
            val height = (stage.viewport as GameViewport).worldHeight
            val width = (stage.viewport as GameViewport).worldWidth * backgroundRatio
            // Centres the background on x = 0 and puts its bottom edge at the bottom of the
            // camera's view.
            val x = - width * 0.5f
            val y = stage.camera.position.y - stage.camera.viewportHeight * 0.5f

            background.draw(batch, x, y, width, height)
            batch.end()
            // Restores the stage viewport after the full-window glViewport call above, before the
            // stage draws.
            stage.viewport.apply()
            stage.draw()
        }

        if(isReading) blur.end()
    }

    override fun onRender() {
        // Both modes share one render path. The reading check inside it decides whether the blur
        // is used.
        onPausedRender()
        super.onRender()
    }

    override fun onResize(width: Int, height: Int) {
        stage.viewport.update(width, height)
        blur.resize(width, height)
        super.onResize(width, height)
    }

    override fun onUpdate(delta: Float) {
        // The combo track, stage physics and passive instrument effects advance only in try mode.
        if (!isReading) {
            stage.comboComponent.trackPos += delta
            stage.act(delta)
            instrumentary.passive(delta)
        }

        super.onUpdate(delta)
    }

    suspend fun resetSpawns(phase: Phase) {

        // Removes everything except entities with the ids player, ground and borders.
        stage.levelCleaner.forceKill {it.id !in listOf("player", "ground", "borders")}

        val objects = when(phase) {

            // Builds a 10 by 10 gem grid: x runs from -4.5 to 4.5 and y from 2 to 11, giving 100
            // gems.
            Phase.COLLECTIBLES -> List(10) { x ->
                List(10) { y -> newObjectProxy("small_gem", x - 4.5f, y  + 2f) }
            }.flatten()

            Phase.OBSTACLES -> listOf(
                    newObjectProxy("box", -3f, 5f),
                    newObjectProxy("box", 3f, 5f)
            )
            Phase.ENEMIES -> listOf(
                    newObjectProxy("bad-box", 0f, 10f)
            )

            else -> emptyList()
        }

        stage.player.reset()
        // Both the physics body and the position component go back to the origin, so neither keeps
        // a leftover offset.
        stage.player.physics.body.setTransform(0f, 0f, 0f)
        stage.player.position.setPosition(0f, 0f)
        stage.camera.setPosition(0f, 5f)

        val ground = newObjectProxy("tutorial-ground", 0f, -1.5f)

        // Waits for spawning to finish so the zero-delta act below sees the new entities.
        stage.spawnEntities(objects + ground).await()

        // A zero-delta act refreshes the stage without advancing time. Invalidating the blur then
        // makes the reading view reflect the new scene.
        stage.act(0f)
        blur.invalidate()
    }


}
