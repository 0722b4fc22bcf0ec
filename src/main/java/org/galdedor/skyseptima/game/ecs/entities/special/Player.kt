/*
 * Builds the playable entity from six behaviours and three processors, and looks up its components
 * by numeric id the first time each is used. Unless the entity is built as fake, init sets up the
 * form variants, magnet field, physics fixture, sprite size, team and armor sprite sizes. The form
 * variant conditions read status, body velocity and the last instrument each time they are
 * checked, not at setup. Both draw overloads render the entity and then put the current armor tier
 * sprite over it. A non-fake Player needs its builder to supply the components that init reads, or
 * construction throws.
 */
package org.galdedor.skyseptima.game.ecs.entities.special

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch
import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.AnimationBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.DeathAnimationBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.GravityBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.MagnetBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.RenderFormBehaviour
import org.galdedor.skyseptima.game.ecs.common.Circle
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.components.ArmorComponent
import org.galdedor.skyseptima.game.ecs.components.AssetComponent
import org.galdedor.skyseptima.game.ecs.components.PhysicComponent
import org.galdedor.skyseptima.game.ecs.components.PlayerComponent
import org.galdedor.skyseptima.game.ecs.components.PositionComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.ArmorProcessor
import org.galdedor.skyseptima.game.ecs.processors.MortalityProcessor
import org.galdedor.skyseptima.game.ecs.processors.PlayerProcessor
import org.galdedor.skyseptima.game.gameplay.instruments.Lyre
import org.galdedor.skyseptima.game.gameplay.instruments.Shawm
import org.galdedor.skyseptima.game.gameplay.instruments.Tambourine
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getForm
import org.galdedor.skyseptima.game.utils.getMagnetism
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.setFrom

/**
 * With fake set to true, init skips all setup, so no component is looked up during construction.
 */
class Player(
    fake: Boolean = false,
    builder: ComponentResolverBuilder,
) : GameEntity(builder) {
    companion object {
        const val ID = "player"
        /**
         * Held in the companion object, so every Player shares the same behaviour and processor
         * lists.
         */
        private val BEHAVIOURS = listOf<Behaviour>(
            PhysicBehaviour,
            AnimationBehaviour,
            DeathAnimationBehaviour,
            GravityBehaviour,
            RenderFormBehaviour,
            MagnetBehaviour
        )
        private val PROCESSORS = listOf<Processor>(
            PlayerProcessor, ArmorProcessor, MortalityProcessor
        )
    }

    override val id: String = ID
    override val behaviours: List<Behaviour> = BEHAVIOURS
    override val processor: List<Processor> = PROCESSORS
    /**
     * Each lookup runs once, on first access; the !! makes a missing component throw
     * NullPointerException at that access.
     */
    val position by lazy { getComponentById<PositionComponent>(1)!! }
    val status by lazy { getComponentById<StatusComponent>(6)!! }
    val custom by lazy { getComponentById<PlayerComponent>(13)!! }

    val physics by lazy { getComponentById<PhysicComponent>(2)!! }
    val armor by lazy { getComponentById<ArmorComponent>(8)!! }
    val asset by lazy { getComponentById<AssetComponent>(3)!! }

    init {
        if (!fake) {
            position.isSmoothing = true

            // If the entity has no form, variant setup is skipped silently; the condition lambdas
            // run later, so they see current state rather than state at construction.
            getForm()?.setFrom {
                this.add(0, AssetVariance(TextureAsset.BARD_LYRE), condition = {
                    status.state == StatusComponent.State.DEAD
                })
                // Standing pose while the body is not moving
                this.add(1, AssetVariance(TextureAsset.BARD_STAND), condition = {
                    Math.abs(physics.body.linearVelocity.x) <= 0.0f && Math.abs(physics.body.linearVelocity.y) <= 0.0f
                })

                // This variant has no condition, so it does not depend on status, velocity or
                // instrument.
                this.add(0, AssetVariance(TextureAsset.BARD_LUTE))
                // These three conditions test the runtime type of lastInstrument; if it is null or
                // of another type, none of them matches.
                this.add(2, AssetVariance(TextureAsset.BARD_LYRE),
                    condition = { custom.lastInstrument is Lyre })
                this.add(2, AssetVariance(TextureAsset.BARD_SHAWM),
                    condition = { custom.lastInstrument is Shawm })
                this.add(2, AssetVariance(TextureAsset.BARD_TAMBOURINE),
                    condition = { custom.lastInstrument is Tambourine })
            }

            getMagnetism()?.run {
                isMagnet = true
                // Replaces any previous field with a single circle.
                magnetismField = listOf(Circle(0f, 0f, 1f))
            }

            getPhysic()?.run {
                // Replaces the fixture list with one rectangle.
                fixtures = listOf(
                    Rectangle(0f, 0f, 0.8f, 1.7f)
                )
            }

            asset.width = 2f
            asset.height = 2.5f

            status.team = StatusComponent.Team.GOOD

            // Every armor tier sprite gets the same 2 by 1 size.
            armor.renderables.forEach { it.setSize(2f, 1f) }
        }
    }

    override fun draw(batch: Batch) {
        super.draw(batch)

        // current is used as a 1-based tier, so 0 draws nothing and current 3 picks
        // renderables[2]; current must not exceed the number of renderables.
        if (armor.current > 0) {
            val armorRenderable = armor.renderables[armor.current - 1]
            // The armor sits at the sprite's x and half the asset height above its y; with height
            // 2.5 that is 1.25 up, and a missing renderable falls back to 0.
            armorRenderable.setPosition(
                asset.renderable?.x ?: 0f, (asset.renderable?.y ?: 0f) + 0.5f * asset.height

            )

            // This comes after super.draw, so the armor is drawn after the body.
            armorRenderable.draw(batch)
        }
    }

    /**
     * Same armor overlay as the Batch overload, sent to the decal batch instead.
     */
    override fun draw(batch: DecalBatch) {
        super.draw(batch)

        if (armor.current > 0) {
            val armorRenderable = armor.renderables[armor.current - 1]
            armorRenderable.setPosition(
                asset.renderable?.x ?: 0f, (asset.renderable?.y ?: 0f) + 0.5f * asset.height
            )
            armorRenderable.draw(batch)
        }
    }

}
