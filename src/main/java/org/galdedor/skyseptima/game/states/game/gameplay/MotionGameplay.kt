package org.galdedor.skyseptima.game.states.game.gameplay

import app.render.dispatch.f_2

import c.b.a.g
import c.b.a.j
import c.b.a.p.e_2
import c.b.a.r.a.l
import c.b.a.t.u.a
import c.b.a.v.m
import c.b.a.x.a.a.a_2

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
    assetManager: e_2,
    batch: a,
    override val gameControl: Gameplay.GameControl
) : Gameplay {

    /**
     * time is the motion's duration in the units passed to act, and the distance travelled is
     * velocity * time, e.g. 20 * 3 = 60.
     */
    data class Data(val time: Float, val velocity: Float)

    override val inputProcessor = j()
    val animator = TaskAnimator()

    /**
     * Lazy, so stage.zone and stage.width are read on first use rather than at construction.
     */
    private val motionRenderer by lazy {
        MotionRenderer(
            assetManager,
            (assetManager.b<LevelDictionary>("level-dictionary")),
            stage.zone,
            stage.width,
            batch
        )
    }
    private val ambientSound = mixer.sound(SoundAsset.CATAPULT)
    private val endSound = mixer.sound(SoundAsset.CATAPULT_END)

    override fun draw(batch: a) {
        stage.viewport.apply()
        stage.drawBackgroundOnly()
        motionRenderer.update((g.b_4 as l).j)
        motionRenderer.draw(batch)

        stage.viewport.apply()
        batch.setProjectionMatrix(stage.camera.combined)
        batch.begin()
        stage.player.draw(batch)
        batch.end()
    }

    override fun act(delta: Float) {
        animator.act(delta)
        stage.act(delta)
    }

    override fun create(upgrades: UpgradeBundle, settings: SettingsFile, zone: Zone) {
        motionRenderer.create()
    }

    override fun dispose() {
        motionRenderer.dispose()
    }

    override fun onChange(extra: Any?) {
        // extra must be a Data; any other value, null included, makes the cast throw.
        val data = extra as Data

        ambientSound.loop(true)

        stage.player.getTransform()?.reset()
        stage.player.getAnimation()?.animationType = null

        // Capture positions
        val progress = stage.director.info.progress
        val initialPos = m(stage.player.position.x, stage.player.position.y)
        val distance = data.velocity * data.time
        // Target height: with y = 100, velocity 20 and time 3, finalPos is 160.
        val finalPos = initialPos.d + distance

        // Configure player
        with(stage.camera) {
            smoothing = false
        }

        with(stage.player) {
            physics.body.type = a_2.KinematicBody
            with(position) {
                smoothing = false // Disable interpolation
                x = initialPos.c_3
                y = initialPos.d
            }
            physics.body.setLinearVelocity(0f, 10f)
            custom.lastInstrument = instrumentary.peek(Lute::class)
        }
        // A zero-delta step applies the new settings without advancing time; the transform is
        // reset again after it.
        stage.act(0f)
        stage.player.getTransform()?.apply {
            reset()
            reflect = -1
        }

        // Generate the level ahead of the player
        stage.levelProvider.levelHeight = finalPos - stage.viewport.worldHeight * 0.75f // Headroom
        g.b(f_2.d) {
            stage.emptyGenerate()
            stage.forceGenerate()
            stage.forceGenerate()
        }
        stage.levelCleaner.enabled = false

        // Drives progressMotion from 0 to 1 over data.time, moving y linearly from its start to
        // finalPos with the camera following. On completion, control goes back to NORMAL.
        animator.mutate(
            0f,
            1f,
            data.time, FloatMutator,
            onComplete = {
                gameControl.changeGameplay(GameplayType.NORMAL)
                ambientSound.stop()
                endSound.play(true)
            },
            update = { progressMotion ->
                stage.director.info.progress =
                    progress + (progressMotion * data.velocity / stage.zone.height)

                stage.player.position.y = initialPos.d + (distance * progressMotion)
                stage.camera.setPosition(0f, stage.player.position.y)
            }
        )
    }


    override fun onEvent(event: GameEvent): Boolean {
        return false
    }
}
