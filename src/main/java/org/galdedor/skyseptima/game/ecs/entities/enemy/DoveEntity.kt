/*
 * Builds a dove enemy that belongs to the bad team and flies straight along a randomly tilted
 * heading. The constructor resolves its components through the builder, then sets status, render
 * form, movement, physics and drawn size. reset() runs first, so a new heading is in place before
 * the fixed movement settings are applied, and each later reset() picks a new one. All doves share
 * the companion's behaviour and processor lists.
 */
package org.galdedor.skyseptima.game.ecs.entities.enemy

import com.badlogic.gdx.math.Vector2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.engine.utils.nextSign
import org.galdedor.skyseptima.game.ecs.behaviours.AnimationBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.DeathAnimationBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.MovementBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.RenderFormBehaviour
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.MortalityProcessor
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getForm
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.setFrom

class DoveEntity(
    builder: ComponentResolverBuilder
) : GameEntity(builder) {

    override val id = ID
    override val behaviours = BEHAVIOURS
    override val processor = PROCESSORS
    override val orphanedComponents = listOf(9)

    /**
     * Looked up by component id 15 on first access; the !! throws if the entity lacks it, and both
     * init and the form condition read it.
     */
    val movement: MovementComponent by lazy {
        getComponentById<MovementComponent>(15)!!
    }

    init {
        // Calls super.reset(), then picks a random direction.
        reset()
        getStatus()?.team = StatusComponent.Team.BAD
        getForm()?.setFrom {
            add(0, AssetVariance(RENDER.asset.asset, 2))
            // The second entry carries a condition that holds once the movement's current beat
            // reaches 1; the first entry has none.
            add(1, AssetVariance(RENDER.asset.asset, 1), condition = { movement.curBeat >= 1 })
        }
        movement.apply {
            type = MovementComponent.Type.STRAIGHT
            beatsToMove = 2
            beatsToSleep = 0
            speed = 4F
        }
        getPhysic()?.let {
            it.fixtures = SHAPE
            // After the rectangle shape is assigned, every fixture on the body is marked as a
            // sensor.
            it.body.modifyFixtures { fixture ->
                fixture.isSensor = true
            }
        }
        getAsset()?.let {
            it.width = RENDER.width
            it.height = RENDER.height
        }
    }

    override fun reset() {
        super.reset()

        // Random heading 0.78..1.56 rad away from the vertical axis, to a random side
        movement?.let {
            // Example: a roll of 0.5 gives 1.17 rad, and with sign -1 the direction is about
            // (-0.92, 0.39), so x gets the random side while y stays positive because cosine is
            // even.
            val angle = (Random.nextFloat() * 0.78F + 0.78F) * Random.nextSign()
            it.direction = Vector2(
                sin(angle),
                cos(angle)
            )
        }
    }

    companion object {
        const val ID = "dove"

        /**
         * The collision box is 1 by 0.6, smaller than the 1.6 by 1.3 drawn size set in RENDER.
         */
        val SHAPE = listOf(Rectangle(0F, 0F, 1F, 0.6F))

        val RENDER = RenderPack(
            asset = AssetVariance(
                asset = TextureAsset.DOVE
            ),
            width = 1.6F, height = 1.3F
        )

        val BEHAVIOURS: List<Behaviour> = listOf(
            PhysicBehaviour, AnimationBehaviour, DeathAnimationBehaviour,
            RenderFormBehaviour, MovementBehaviour
        )

        val PROCESSORS: List<Processor> = listOf(
            MortalityProcessor
        )
    }
}
