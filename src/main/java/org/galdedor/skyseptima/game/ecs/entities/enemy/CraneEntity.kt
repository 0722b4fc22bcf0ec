/*
 * Sets up a crane enemy for the BAD team that slides horizontally, with Side choosing left or
 * right. After reset(), init sets the team and two form slots with their own collision shapes,
 * chosen by the movement beat. It then sets straight movement, a sensor body and the render size.
 * The movement component is fetched lazily and non-null asserted, while status, form, physic and
 * asset are reached through null-safe getters.
 */
package org.galdedor.skyseptima.game.ecs.entities.enemy

import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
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

/**
 * ID: [LEFT_ID] or [RIGHT_ID]
 * Entites: None
 *
 * Components: ALL, ORPHANED: component 9
 * Behaviours:
 * [PhysicBehaviour], [AnimationBehaviour], [DeathAnimationBehaviour], [RenderFormBehaviour],
 * [MovementBehaviour]
 *
 * Init Components:
 * [StatusComponent.team] `BAD`
 * [PhysicComponent] body is a sensor
 * [MovementComponent] Type `STRAIGHT` and Speed `6`, direction by [Side]
 * [MovementComponent.beatsToMove] `4` and [MovementComponent.beatsToSleep] `0`
 * [AssetComponent.width] and [AssetComponent.height]
 */
class CraneEntity(side: Side, builder: ComponentResolverBuilder) : GameEntity(builder) {
    /**
     * "crane_l" for LEFT, "crane_r" for RIGHT.
     */
    override val id: String = side.id
    override val behaviours: List<Behaviour> = BEHAVIOURS
    override val processor: List<Processor> = PROCESSORS
    /**
     * Only id 9 is orphaned here.
     */
    override val orphanedComponents: List<Int> = listOf(9)

    /**
     * Resolved on first read, in init after reset(). The !! throws if id 15 yields nothing. The
     * slot 1 condition reads it again on each evaluation.
     */
    val movement: MovementComponent by lazy { getComponentById<MovementComponent>(15)!! }

    /**
     * Side fixes the id and, in init, the sign of the x direction.
     */
    enum class Side(val id: String) {
        LEFT(LEFT_ID), RIGHT(RIGHT_ID)
    }

    init {
        // Called before the assignments below, so they layer over the state reset leaves.
        this.reset()
        this.getStatus()?.let {
            it.team = StatusComponent.Team.BAD
        }

        // Slot 0 pairs variance 2 with SHAPE2 and has no condition. Slot 1 pairs variance 1 with
        // SHAPE1 when curBeat is at least 2. For example, curBeat 3 meets slot 1's condition and
        // curBeat 1 does not.
        this.getForm()?.setFrom {
            add(0, AssetVariance(RENDER.asset.asset, 2), SHAPE2)
            add(1, AssetVariance(RENDER.asset.asset, 1), SHAPE1) {
                (movement.curBeat >= 2)
            }
        }

        // Four beats to move and zero to sleep at speed 6. The directions are unit vectors, so
        // only speed sets the magnitude.
        movement.apply {
            type = MovementComponent.Type.STRAIGHT
            beatsToMove = 4
            beatsToSleep = 0
            speed = 6f

            direction = when (side) {
                Side.LEFT -> Vector2(-1f, 0f)
                Side.RIGHT -> Vector2(1f, 0f)
            }
        }

        // Unlike the per-fixture loop on comets, this marks the whole body as a sensor.
        this.getPhysic()?.let {
            it.body.isSensor = true
        }

        this.getAsset()?.let {
            it.width = RENDER.width
            it.height = RENDER.height
        }
    }

    companion object {
        const val LEFT_ID = "crane_l"
        const val RIGHT_ID = "crane_r"

        /**
         * The two lists share the first rectangle and differ only in the second rectangle's y
         * value, 1.5 versus -1.5.
         */
        val SHAPE1 = listOf(Rectangle(0f, 0f, 4.4f, 0.6f), Rectangle(-0.45f, 1.5f, 1.5f, 2f))
        val SHAPE2 = listOf(Rectangle(0f, 0f, 4.4f, 0.6f), Rectangle(-0.45f, -1.5f, 1.5f, 2f))
        /**
         * Both sides use this pack, 5 wide and 5.3 high. The form slots reuse its texture with
         * variances 2 and 1.
         */
        val RENDER = RenderPack(AssetVariance(TextureAsset.CRANE), 5f, 5.3f)

        val BEHAVIOURS = listOf(
            PhysicBehaviour, AnimationBehaviour, DeathAnimationBehaviour, RenderFormBehaviour, MovementBehaviour
        )

        val PROCESSORS = listOf(
            MortalityProcessor
        )
    }
}
