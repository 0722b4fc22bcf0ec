/*
 * Runs a scripted vertical flight of the player. onChange takes a Data with a duration and a
 * velocity, switches the player to a kinematic body, pre-generates level ahead, and starts a
 * TaskAnimator running from 0 to 1 over that duration. Each iteration moves the player, the camera
 * and the level progress. act advances the animator and the stage. draw renders the stage
 * background, the MotionRenderer layer and then the player. When the animation ends, control
 * returns to NORMAL gameplay and the looping catapult sound is replaced by its end sound.
 */
package org.galdedor.skyseptima.game.states.game.gameplay

import app.render.RenderDispatch

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.BodyDef
import kotlinx.coroutines.launch

import org.galdedor.skyseptima.engine.states.camera.common.setPosition
import org.galdedor.skyseptima.engine.tools.animator.FloatMutator
import org.galdedor.skyseptima.engine.tools.animator.TaskAnimator
import org.galdedor.skyseptima.game.events.GameEvent
import org.galdedor.skyseptima.game.gameplay.instruments.Lute
import org.galdedor.skyseptima.game.resources.assets.SoundAsset
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionary
import org.galdedor.skyseptima.game.resources.data.profile.UpgradeBundle
import org.galdedor.skyseptima.game.resources.data.settings.SettingsFile
import org.galdedor.skyseptima.game.states.game.MotionRenderer
import org.galdedor.skyseptima.game.utils.getAnimation
import org.galdedor.skyseptima.game.utils.getTransform

class MotionGameplay(
    assetManager: AssetManager,
    batch: Batch,
    override val gameControl: Gameplay.GameControl
) : Gameplay {

    /**
     * The distance covered is velocity * time. For example, velocity 20 with time 2 moves the
     * player 40 units up over 2 units of the delta passed to act.
     */
    data class Data(val time: Float, val velocity: Float)

    override val inputProcessor = InputAdapter()
    val animator = TaskAnimator()

    /**
     * Lazy, so the "level-dictionary" asset is only looked up on first use in create or draw, and
     * it must be loaded by then.
     */
    private val motionRenderer by lazy {
        MotionRenderer(
            assetManager,
            (assetManager.get<LevelDictionary>("level-dictionary")),
            getStage().zone,
            getStage().width,
            batch
        )
    }
    private val ambientSound = mixer.sound(SoundAsset.CATAPULT)
    private val endSound = mixer.sound(SoundAsset.CATAPULT_END)

    override fun draw(batch: Batch) {
        getStage().viewport.apply()
        getStage().drawBackgroundOnly()
        motionRenderer.update(Gdx.graphics.deltaTime)
        motionRenderer.draw(batch)

        // The viewport and projection are set again after MotionRenderer draws, so the player is
        // drawn with the stage camera's combined matrix.
        getStage().viewport.apply()
        batch.setProjectionMatrix(getStage().camera.combined)
        batch.begin()
        getStage().player.draw(batch)
        batch.end()
    }

    override fun act(delta: Float) {
        animator.act(delta)
        getStage().act(delta)
    }

    override fun create(upgrades: UpgradeBundle, settings: SettingsFile, zone: Zone) {
        motionRenderer.create()
    }

    override fun dispose() {
        motionRenderer.dispose()
    }

    override fun onChange(extra: Any?) {
        // Extra must be a Data; null or any other type throws a ClassCastException here.
        val data = extra as Data

        ambientSound.loop(true)

        getStage().player.getTransform()?.reset()
        getStage().player.getAnimation()?.animationType = null

        // Capture positions
        val progress = getStage().director.info.progress
        val initialPos = Vector2(getStage().player.position.x, getStage().player.position.y)
        val distance = data.velocity * data.time
        // This is a y coordinate, not a distance. For example, a start y of 100 and a distance of
        // 40 give finalPos 140.
        val finalPos = initialPos.y + distance

        // Configure player
        with(getStage().camera) {
            isSmoothing = false
        }

        with(getStage().player) {
            physics.body.type = BodyDef.BodyType.KinematicBody
            with(position) {
                isSmoothing = false // Disable interpolation
                x = initialPos.x
                y = initialPos.y
            }
            physics.body.setLinearVelocity(0f, 10f)
            custom.lastInstrument = getInstrumentary().peek(Lute::class)
        }
        // Steps the stage with zero delta so the new body type and position are applied before the
        // transform is reset and mirrored.
        getStage().act(0f)
        getStage().player.getTransform()?.apply {
            reset()
            reflect = -1
        }

        // Generate the level ahead of the player
        getStage().levelProvider.levelHeight = finalPos - getStage().viewport.worldHeight * 0.75f // Headroom
        // Generation is launched on RenderDispatch and not awaited, so onChange returns before it
        // runs.
        RenderDispatch.launch {
            getStage().emptyGenerate()
            getStage().forceGenerate()
            getStage().forceGenerate()
        }
        getStage().levelCleaner.isEnabled = false

        // Progress trace: with a start progress of 0.3, a distance of 40 and a zone height of 400,
        // progressMotion 0.5 gives progress 0.35 and player y 120 (from start y 100). The camera
        // follows at x 0.
        animator.mutate(
            0f,
            1f,
            data.time, FloatMutator,
            atEnd = {
                gameControl.changeGameplay(GameplayType.NORMAL)
                ambientSound.stop()
                endSound.play(true)
            },
            atIteration = { progressMotion ->
                getStage().director.info.progress =
                    progress + (progressMotion * distance / getStage().zone.height)

                getStage().player.position.y = initialPos.y + (distance * progressMotion)
                getStage().camera.setPosition(0f, getStage().player.position.y)
            }
        )
    }


    /**
     * Returns false for every GameEvent, unlike the interface default of true.
     */
    override fun onEvent(event: GameEvent): Boolean {
        return false
    }
}
