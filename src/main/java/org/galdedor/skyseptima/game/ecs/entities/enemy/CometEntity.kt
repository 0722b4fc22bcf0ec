/*
 * Sets up a falling comet enemy for the BAD team, in two variants picked by Type. reset() runs
 * first. Then init writes the status team, three form slots, straight downward movement, sensor
 * collision shapes and render size. Two form slots are guarded by conditions that read the lazily
 * fetched combo and status components. Behaviour and processor lists are shared companion
 * instances, so every comet runs the same pipeline.
 */
package org.galdedor.skyseptima.game.ecs.entities.enemy

import com.badlogic.gdx.math.Interpolation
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
import org.galdedor.skyseptima.game.ecs.common.Circle
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.components.ComboComponent
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.MortalityProcessor
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getForm
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.setFrom

/**
 * ID: [CometEntity.ID1] or [CometEntity.ID2]
 * Entites: None
 *
 * Components: ALL, ORPHANED: [ComboComponent] and component 9
 * Behaviours:
 * [PhysicBehaviour], [AnimationBehaviour], [RenderFormBehaviour],
 * [MovementBehaviour], [DeathAnimationBehaviour]
 *
 * Init Components:
 * [StatusComponent.team] `BAD`
 * [MovementComponent] Straight & Linear, direction `(0, -3)`
 * [AssetComponent.width] and [AssetComponent.height]
 * [PhysicComponent.fixtures] as sensors
 */
class CometEntity(type: Type, builder: ComponentResolverBuilder) : GameEntity(builder) {
    /**
     * Taken from the chosen Type: "comet_1" for T1, "comet_2" for T2.
     */
    override val id: String = type.id

    override val behaviours: List<Behaviour> = BEHAVIOURS
    override val processor: List<Processor> = PROCESSORS
    /**
     * Id 14 is also the id the combo property resolves below.
     */
    override val orphanedComponents: List<Int> = listOf(14, 9)

    /**
     * Lazy delegates resolve on first read, which in init comes after reset(). The !! throws if
     * the resolver has no component for that id.
     */
    val combo: ComboComponent by lazy { getComponentById<ComboComponent>(14)!! }
    val status: StatusComponent by lazy { getComponentById<StatusComponent>(6)!! }

    /**
     * Each variant bundles an id, collision shapes and a render pack, so one constructor argument
     * selects all three together.
     */
    enum class Type(val id: String, val shapes: List<Shape>, val renderPack: RenderPack) {
        T1(ID1, SHAPES1, RENDER1), T2(ID2, SHAPES2, RENDER2)
    }

    init {
        // Runs before any assignment below, so those values are applied on top of the state reset
        // leaves.
        this.reset()

        status.team = StatusComponent.Team.BAD

        // Slot 0 is the unconditional base asset. Slot 1 uses variant offset 1 only while
        // combo.ticker is exactly 1. Slot 2 uses offset 2 once the status state is DEAD. If
        // getForm returns null, no slots are added.
        this.getForm()?.setFrom {
            add(0, type.renderPack.asset)
            add(1, type.renderPack.asset.copy(variantOffset = 1)) {
                combo.ticker == 1
            }
            add(2, type.renderPack.asset.copy(variantOffset = 2)) {
                status.state == StatusComponent.State.DEAD
            }

        }

        // One beat per move with linear easing. The direction (0, -3) points along negative y and
        // is not a unit vector.
        this.getMovement()?.let {
            it.type = MovementComponent.Type.STRAIGHT
            it.interpolation = Interpolation.linear
            it.beatsToMove = 1
            it.direction = Vector2(0f, -3f)
        }

        // The type's shapes are assigned first. Then every fixture handed to modifyFixtures is
        // marked a sensor, so this step must stay after the assignment.
        this.getPhysic()?.let { physic ->
            physic.fixtures = type.shapes
            physic.body.modifyFixtures {
                it.isSensor = true
            }
        }

        // Both types end up 1.9 wide and 3.9 high.
        this.getAsset()?.let {
            it.width = type.renderPack.width
            it.height = type.renderPack.height
        }
    }

    companion object {
        const val ID1 = "comet_1"
        const val ID2 = "comet_2"

        val BEHAVIOURS = listOf(
            PhysicBehaviour, AnimationBehaviour, RenderFormBehaviour, MovementBehaviour, DeathAnimationBehaviour
        )

        val PROCESSORS = listOf(
            MortalityProcessor
        )

        /**
         * SHAPES1 and SHAPES2 hold identical values, so T1 and T2 collide the same way.
         */
        val SHAPES1 = listOf(Circle(0f, -1.2f, 0.5f), Rectangle(0f, 0f, 1.2f, 1.9f))
        val SHAPES2 = listOf(Circle(0f, -1.2f, 0.5f), Rectangle(0f, 0f, 1.2f, 1.9f))

        /**
         * The two packs differ only in the variance index, 1 versus 4.
         */
        val RENDER1 = RenderPack(AssetVariance(TextureAsset.COMET, 1), 1.9f, 3.9f)
        val RENDER2 = RenderPack(AssetVariance(TextureAsset.COMET, 4), 1.9f, 3.9f)
    }
}
