/*
 * Builds a soft thunder-cloud obstacle whose constructor fills in the components supplied by the
 * builder. Two circles form its physics fixtures, and a two-variant texture forms its look,
 * switching on the beat through the combo component. Particle, spawner and movement settings are
 * written in init. The spawner, run by SpawnerProcessor, draws from a pool holding only
 * "thunderbolt". The shape, render, behaviour and processor lists live in the companion, so all
 * instances share them.
 */
package org.galdedor.skyseptima.game.ecs.entities.obstacle

import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.MovementBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.ParticleCreatorBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.RenderFormBehaviour
import org.galdedor.skyseptima.game.ecs.common.Circle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.components.ComboComponent
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.ecs.components.ParticleComponent
import org.galdedor.skyseptima.game.ecs.components.SpawnerComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.SpawnerProcessor
import org.galdedor.skyseptima.game.resources.assets.ParticleAsset
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getForm
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.getParticle
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.setFrom

class ThunderCloudEntity(builder: ComponentResolverBuilder) : GameEntity(builder) {
  override val isSoft = true
  override val id = ID
  override val behaviours = BEHAVIOURS
  override val processor = PROCESSORS

  // Components looked up by their numeric component ids
  val spawner by lazy { this.getComponentById<SpawnerComponent>(16)!! }
  /**
   * Both lazies end in !!, so a missing component throws on first access: spawner is read during
   * init, and combo is read only later, inside the frame condition.
   */
  val combo by lazy { this.getComponentById<ComboComponent>(14)!! }

  init {
    // Particle beats 0 and 4, and the spawner beat 0 below, use the same cycle length of 6 as the
    // frame condition.
    getParticle()?.run {
      spawnerDef = ParticleComponent.SpawnerDef(listOf(0, 4), 6, ParticleAsset.SPARKS, Vector2(0f, -1f))
    }

    spawner.run {
      spawnPool = listOf("thunderbolt")
      onBeatDef = SpawnerComponent.OnBeatDef(listOf(0), 6)
      countMin = 1
      countMax = 3
      // X offsets span ±2.2, and y offsets sit near -3.1 to -3.3, below the lowest circle edge at
      // -1.75.
      xRangeMin = -2.2f
      xRangeMax = +2.2f
      yRangeMin = -3.1f
      yRangeMax = -3.3f
    }

    // Keeps the asset size equal to RENDER's 6 by 3.6.
    getAsset()?.run {
      width = RENDER.width
      height = RENDER.height
    }

    getPhysic()?.apply {
      fixtures = SHAPES
    }

    // Frame 0 uses texture variant 1, and frame 1 uses variant 2 while the condition holds; for
    // example, a beat count of 10 gives 10 % 6 = 4, which selects frame 1.
    getForm()?.setFrom {
      add(0, AssetVariance(RENDER.asset.asset, 1))
      // Second frame is shown on beats 4 and 5 of every 6-beat cycle
      add(1, AssetVariance(RENDER.asset.asset, 2)) {
        (combo.trackPos / combo.beatDuration) % 6 >= 4
      }
    }

    getMovement()?.apply {
      type = MovementComponent.Type.HOR_HOVER
      modulateByY = true
      beatsToMove = 8
    }
  }

  companion object {
    val SHAPES = listOf(
      Circle(-1f, 0f, 1.5f),
      Circle(1.1f, 0f, 1.75f)
    )

    val RENDER = RenderPack(AssetVariance(TextureAsset.THUNDER_CLOUD), 6f, 3.6f)

    val BEHAVIOURS: List<Behaviour> = listOf(
      PhysicBehaviour,
      RenderFormBehaviour,
      ParticleCreatorBehaviour,
      MovementBehaviour
    )

    val PROCESSORS: List<Processor> = listOf(
      SpawnerProcessor
    )

    const val ID = "thundercloud"
  }
}
