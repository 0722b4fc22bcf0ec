/*
 * Runs the main rhythm-driven play mode. Each frame it scales time by the selected instrument's
 * slowing factor and advances animations, the stage and instrument passives. It then updates level
 * progress, keeps the combo component's track position aligned with the music beat, tracks the
 * boss and ends the game if the player falls below the camera. Game events go through onEvent to
 * handlers that send orders to the player, update combo and stats, and swap music when the lyre is
 * picked or dropped. After the boss dies, the win flag stops further hits and progress, and a
 * coroutine carries the player off before reporting the level clear.
 */
package org.galdedor.skyseptima.game.states.game.gameplay

import app.render.RenderDispatch
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.physics.box2d.BodyDef

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.abs

import org.galdedor.skyseptima.engine.states.camera.attachableCamera.AttachableCamera
import org.galdedor.skyseptima.engine.tools.animator.FloatMutator
import org.galdedor.skyseptima.engine.tools.animator.TaskAnimator
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Picture
import org.galdedor.skyseptima.engine.utils.toStringMs
import org.galdedor.skyseptima.game.ecs.BeatOrder
import org.galdedor.skyseptima.game.ecs.InstrumentActivateOrder
import org.galdedor.skyseptima.game.ecs.InstrumentSwapOrder
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.events.BeatEvent
import org.galdedor.skyseptima.game.events.ComboEvent
import org.galdedor.skyseptima.game.events.GameEvent
import org.galdedor.skyseptima.game.events.HitEvent
import org.galdedor.skyseptima.game.events.InstrumentActionEvent
import org.galdedor.skyseptima.game.events.InstrumentSwapEvent
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.gameplay.instruments.Lute
import org.galdedor.skyseptima.game.gameplay.instruments.Lyre
import org.galdedor.skyseptima.game.gameplay.instruments.Shawm
import org.galdedor.skyseptima.game.gameplay.instruments.Tambourine
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.resources.assets.ParticleAsset
import org.galdedor.skyseptima.game.resources.assets.SoundAsset
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.profile.UpgradeBundle
import org.galdedor.skyseptima.game.resources.data.settings.SettingsFile
import org.galdedor.skyseptima.game.resources.music.Accuracy
import org.galdedor.skyseptima.game.resources.music.Dj
import org.galdedor.skyseptima.game.states.game.GameUi
import org.galdedor.skyseptima.game.ui.widget.BeatVisuals
import org.galdedor.skyseptima.game.utils.lastAndCurrent
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.hideWhen
import org.galdedor.skyseptima.game.utils.sendOrderTo
import org.galdedor.skyseptima.game.utils.showWhen

class NormalGameplay(
  override val gameControl: Gameplay.GameControl
) : Gameplay {

  /**
   * Advanced in act with the slowed time, so the lyre also slows volume fades.
   */
  private val animator = TaskAnimator()

  /**
   * Set only by the spawn hook installed in onChange, and cleared once the boss is dead so
   * bossIsDead runs once.
   */
  private var boss: GameEntity? = null
  /**
   * Set in create when the zone is among the upgrade's catapult zones. While true, number keys are
   * ignored and the next accepted hit launches the catapult instead of acting.
   */
  private var isCatapultPrepared = false

  /**
   * Once true, act skips everything after the shared updates, hit and instrument events return
   * false, and exit requests are refused.
   */
  private var win = false
  private var winJob: Job? = null

  override val inputProcessor = NormalInputAdapter()

  /**
   * Looping track chosen by zone and played only while the lyre is selected. It stays null when
   * the asset yields no resource, and every use is null-safe.
   */
  private val tickingMusic: Music? = when (getStage().zone) {
    Zone.town -> MusicAsset.TOWN_SLOW
    Zone.clouds -> MusicAsset.CLOUDS_SLOW
    Zone.space -> MusicAsset.SPACE_SLOW
  }.toResource(getStage().assetManager)?.apply {
    isLooping = true
  }

  /**
   * Keys 1 to 4 select instruments. While the catapult is pending, input is rejected with false;
   * otherwise the result of the base adapter is returned.
   */
  inner class NormalInputAdapter : InputAdapter() {
    override fun keyDown(keycode: Int): Boolean {
      if (isCatapultPrepared) return false

      when (keycode) {
        Keys.NUM_1 -> getInstrumentary().select(Lute::class)
        Keys.NUM_2 -> getInstrumentary().select(Shawm::class)
        Keys.NUM_3 -> getInstrumentary().select(Lyre::class)
        Keys.NUM_4 -> getInstrumentary().select(Tambourine::class)
      }

      return super.keyDown(keycode)
    }
  }

  private fun bossIsDead() {
    if (Gdx.app.logLevel >= Application.LOG_INFO) {
      Gdx.app.log("[INFO] ", "The boss is defeated")
    }
    win = true

    // Clearing both targets stops the camera from following the player or the boss during the
    // outro.
    getStage().camera.target2 = null
    getStage().camera.target = null

    getInstrumentary().select(Lute::class)
    getStage().player.custom.lastInstrument = getInstrumentary().peek(Lute::class)

    getUi().showVictory()

    // Fade the music out
    animator.mutate(1f, 0f, 1f, FloatMutator, Interpolation.pow3Out) {
      // Each value produced by the animator is written straight to the track volume.
      getDj().track.volume = it
    }

    mixer.sound(SoundAsset.VICTORY).play()
    mixer.sound(SoundAsset.APPLAUSE).play()

    spawnConfetti()

    // Kept in winJob so dispose can cancel it. Collisions are turned off, then eight times the
    // player gets a horizontal speed of minus its x, which pulls it toward x = 0, and an upward
    // speed of 10. Each step then waits before levelClear is finally called.
    winJob = RenderDispatch.launch {
      val player = getStage().player
      player.physics.body.isCollisionEnabled = false

      repeat(8) {
        player.physics.body.setLinearVelocity(-player.position.x, 10f)
        // delay takes milliseconds: a beatDuration of 0.5 gives 1000 ms, so eight steps take 8000
        // ms.
        val time = (getDj().track.beatDuration * 2000).toLong()
        delay(time)
      }

      gameControl.levelClear()
    }
  }

  override fun act(delta: Float) {
    val currentInstrument = getInstrumentary().selectedInstrument
    // Only the lyre slows time; with a factor of 0.5, a delta of 0.016 becomes 0.008 for
    // everything below.
    val slowingFactor = (currentInstrument as? Lyre)?.slowingFactor ?: 1f
    val time = delta * slowingFactor

    animator.act(time)
    getStage().act(time)
    getInstrumentary().passive(time)

    // The animator, stage and passives above still run after a win, so the fade and outro keep
    // playing.
    if (win) return

    // Update progress
    getStage().director.info.apply {
      // Height ratio capped at 1; there is no lower bound.
      progress = (getStage().player.position.y / getStage().zone.height).coerceAtMost(1f)
    }

    // Advance the combo track position
    getStage().comboComponent.trackPos += time

    // Sync time position with beats
    if (slowingFactor == 1f) {
      // Both positions are normalized to the beat, so they are compared on the same scale.
      val expectedPos = getDj().track.normalizedBeatOffset()
      val actualPos = getDj().track.normalizeTimeToBeat(getStage().comboComponent.trackPos)

      val diff = expectedPos - actualPos
      if (abs(diff) >= 0.05f) {
        // Resync once the normalized drift reaches 0.05
        getStage().comboComponent.trackPos += diff
        if (Gdx.app.logLevel >= Application.LOG_DEBUG) {
          Gdx.app.debug("[DEBUG]", "Syncing component and beat: normalized diff ${
            diff.toStringMs()
          } of ${
            getDj().track.beatDuration.toStringMs()
          } (${
            expectedPos.toStringMs()
          }|${
            actualPos.toStringMs()
          })")
        }
      }
    }

    // Boss manager
    boss?.let {
      // The isBossMode check keeps this setup from repeating once the UI is in boss mode.
      if (!getUi().isBossMode && it.presentInCamera(getStage().camera)) {
        // Show its status
        val camera = getStage().camera
        camera.offset = 0f
        camera.target2 = it
        camera.followY = AttachableCamera.FollowOrder.BOTH

        getUi().showBoss(it.id) {
          // Supplies the health bar ratio, for example 30 of 120 HP gives 0.25, or 0 when the boss
          // has no status.
          val status = it.getStatus() ?: return@showBoss 0f
          status.hp.toFloat() / status.maxHp
        }

        // Disables combo
        getCombo().current = Combo.Weight.HIGH.min
        // The combo is pinned at the HIGH minimum before being disabled, so it stays there for the
        // boss fight.
        getCombo().isEnabled = false
      }

      // Checks death
      val state = it.getStatus()
      if (state?.state == StatusComponent.State.DEAD) {
        bossIsDead()
        this.boss = null
      }
    }

    // Checked every frame until the win.
    if (getStage().player.isBelow(getStage().camera)) {
      gameControl.gameOver()
      getDj().stop()
    }
  }

  override fun create(upgrades: UpgradeBundle, settings: SettingsFile, zone: Zone) {
    // The combo component needs the beat length before trackPos can be compared with the music.
    getStage().comboComponent.beatDuration = getDj().track.beatDuration

    // Catapult boost
    if (
      zone in upgrades.catapult.rank.zones
    ) isCatapultPrepared = true

    // These visibility rules read isCatapultPrepared through lambdas, so clearing the flag at
    // launch changes what is shown.
    getUi().querySingle<Picture>("catapult")
      ?.visibility?.showWhen { isCatapultPrepared }

    getUi().querySingle<Group>("instruments")
      ?.visibility?.hideWhen { isCatapultPrepared }

    getUi().querySingle<BeatVisuals>("beat")?.let {
      it.dj = getDj()

      it.visibility.hideWhen {
        !settings.isBeatVisual || isCatapultPrepared || getUi().isVictory
      }
    }
  }

  override fun dispose() {
    // Stops the outro so levelClear is not reached after disposal.
    winJob?.cancel()
  }

  override fun draw(batch: Batch) {
    getStage().viewport.apply()
    getStage().draw()
  }

  override fun onChange(data: Any?) {
    // Puts the player back under physics, with smoothing, and cleans the level until the boss
    // appears.
    getStage().player.physics.body.type = BodyDef.BodyType.DynamicBody
    getStage().player.position.isSmoothing = true

    getStage().camera.isSmoothing = true
    getStage().levelCleaner.isEnabled = true

    // Remember the boss and stop cleaning the level once it spawns
    getStage().onBossSpawn = {
      boss = it

      getStage().levelCleaner.isEnabled = false
    }
  }

  /**
   * The result is whatever the matching handler returns.
   */
  override fun onEvent(event: GameEvent): Boolean = when (event) {
    is HitEvent -> {
      // Lyre perfect accuracy
      val force = if (getInstrumentary().selectedInstrument is Lyre) {
        // With the lyre selected, every hit counts as GREAT.
        event.copy(accuracy = Accuracy.GREAT)
      } else event

      force.onHitEvent()
    }
    is ComboEvent -> event.onComboEvent()
    is BeatEvent -> event.onBeatEvent()
    is InstrumentActionEvent -> event.onInstrumentActionEvent()
    is InstrumentSwapEvent -> event.onInstrumentSwapEvent()
  }

  private fun BeatEvent.onBeatEvent() = true.also {
    // Always accepted: the beat order goes to the stage.
    getStage().sendOrder(BeatOrder)
  }

  private fun ComboEvent.onComboEvent() = true.also {
    // Animates the boost and turns the music volume up
    val weight = Combo.toWeight(combo)

    getStage().comboComponent.apply {
      current = weight
      streak = combo
    }

    // The sound, music layer and volume change only when the weight level changes. The direction
    // of the combo change picks the up or down sound.
    if (Combo.toWeight(prevCombo) != weight) {
      if (Gdx.app.logLevel >= Application.LOG_INFO) {
        Gdx.app.log("[INFO] ", "Combo change: $weight")
      }
      mixer.sound(
        if (combo > prevCombo) SoundAsset.COMBO_UP
        else SoundAsset.COMBO_DOWN
      ).play()

      (getDj().track as? Dj.Triplet)?.let {
        // The Triplet track's active layer follows the weight's ordinal.
        it.active = weight.ordinal
      }

      // The volume drops to 0.5 and rises back to 1, with the beat duration given as the length.
      animator.mutate(.5f, 1f, getDj().track.beatDuration, FloatMutator, Interpolation.pow3Out) {
        getDj().track.volume = it
      }
    }
  }

  /**
   * Rejects the hit after a win, when the player has no HP, or when lastAndCurrent is a
   * Tambourine. A catapult launch is also reported as rejected.
   */
  private fun HitEvent.onHitEvent() = !win
      && getStage().player.status.hp > 0
      && getInstrumentary().lastAndCurrent !is Tambourine
      && run {
    // The camera starts following the player at the first accepted hit.
    if (getStage().camera.target == null) {
      getStage().camera.target = getStage().player
    }

    if (isCatapultPrepared) {
      // Launch the catapult
      val time = getDj().track.beatDuration * 2
      gameControl.changeGameplay(
        GameplayType.MOTION, MotionGameplay.Data(
          time,
          500f / time,
        )
      )
      isCatapultPrepared = false

      return@run false
    }

    getUi().emitParticles(
      when (accuracy) {
        Accuracy.GREAT -> ParticleAsset.GREAT_HIT
        Accuracy.GOOD -> ParticleAsset.GOOD_HIT
        Accuracy.MEH -> ParticleAsset.BOOP
      },
      GameUi.ParticlePos.TOP
    )

    // Updates stats
    if (accuracy == Accuracy.GOOD) getStage().director.info.goodHits++
    if (accuracy == Accuracy.GREAT) getStage().director.info.greatHits++
    if (gameControl.combo.isEnabled) {
      getStage().director.info.maxCombo = getStage().director.info.maxCombo.coerceAtLeast(
        gameControl.combo.current
      )
    }

    getInstrumentary().action(
      getStage().coordsToLocal(coords),
      getStage().player
    )

    // Runs last, so maxCombo above uses the combo value from before this hit.
    gameControl.combo.eventHit(this)

    return@run true
  }

  /**
   * After a win, the && short-circuits: no order is sent and the result is false.
   */
  private fun InstrumentActionEvent.onInstrumentActionEvent() = !win && true.also {
    getStage().sendOrderTo(getStage().player, InstrumentActivateOrder) {
      it.instrument = this@onInstrumentActionEvent.instrument
    }
  }

  private fun InstrumentSwapEvent.onInstrumentSwapEvent() = !win && true.also {
    getStage().sendOrderTo(getStage().player, InstrumentSwapOrder) {
      it.old = this@onInstrumentSwapEvent.old
      it.new = this@onInstrumentSwapEvent.new
    }

    // Switches to the ticking music while the lyre is selected
    if (new is Lyre) {
      getDj().track.pause()

      val track = getDj().track
      val pos = track.position
      val cooldown = getDj().track.beatDuration * 2f

      // With position 10, timeToNextBeat 0.2 and beatDuration 0.5, the track moves to 11.2.
      track.position = getDj().track.timeToNextBeat() + cooldown + pos

      tickingMusic?.play()
    }
    // Handled separately from the branch above, so leaving the lyre stops the ticking track and
    // resumes the main one.
    if (old is Lyre) {
      tickingMusic?.stop()

      getDj().track.play()
    }
  }

  private fun spawnConfetti() {
    // Three bursts from both bottom corners, 300 ms apart. The job is not stored, so dispose does
    // not cancel it.
    RenderDispatch.launch {
      repeat(3) {
        getUi().emitParticles(ParticleAsset.CONFETTI_LEFT, GameUi.ParticlePos.BOTTOM_LEFT, 2f)
        getUi().emitParticles(ParticleAsset.CONFETTI_RIGHT, GameUi.ParticlePos.BOTTOM_RIGHT, 2f)

        delay(300L)
      }
    }
  }

  /**
   * Leaving is refused once the level is won.
   */
  override fun onExitRequest() = !win
}
