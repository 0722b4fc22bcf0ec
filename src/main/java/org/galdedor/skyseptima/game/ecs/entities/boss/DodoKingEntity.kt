/*
 * Defines a boss entity that starts with 5 hit points on the BAD team, runs a phase-driven AI
 * beginning in AscendPhase, and picks its sprite frame from the current phase and the combo
 * ticker. The constructor sets up components in a fixed order: status first, then the AI phases,
 * then the form frames whose conditions read ai and combo, then physics fixtures and sprite size.
 * Behaviour and processor lists, shapes and render data live in the companion object, so every
 * instance shares the same list objects.
 */
package org.galdedor.skyseptima.game.ecs.entities.boss

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.AnimationBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.DeathAnimationBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.RenderFormBehaviour
import org.galdedor.skyseptima.game.ecs.common.Circle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.common.Triangle
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent
import org.galdedor.skyseptima.game.ecs.components.ComboComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.AiMachineProcessor
import org.galdedor.skyseptima.game.ecs.processors.MortalityProcessor
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getForm
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.setFrom

class DodoKingEntity(builder: ComponentResolverBuilder) : GameEntity(builder) {
    override val id: String = DodoKingEntity.ID
    override val isBoss: Boolean = true
    override val behaviours: List<Behaviour> = BEHAVIOURS
    override val processor: List<Processor> = PROCESSORS
    /**
     * Component id 14 is the same id that the combo property looks up.
     */
    override val orphanedComponents = listOf(14)

    /**
     * Resolved on first access, and the init block touches it, so an entity without component 18
     * fails with a NullPointerException during construction.
     */
    val ai by lazy { getComponentById<AiMachineComponent>(18)!! }
    /**
     * Resolved only when first read, which happens inside the form frame conditions, so a missing
     * component 14 surfaces there rather than at construction.
     */
    val combo by lazy { getComponentById<ComboComponent>(14)!! }

    init {
        getStatus()?.apply {
            team = StatusComponent.Team.BAD
            maxHp = 5
            hp = 5
        }
        ai.apply {
            // The same phase instance is stored as both the initial and the current phase.
            initialPhase = AscendPhase()
            currentPhase = initialPhase
        }
        getForm()?.apply {
            setFrom {
                // Frames 1 and 2 show while ascending, chosen by the combo ticker
                add(1, AssetVariance(RENDER.asset.asset, 1)) {
                    ai.currentPhase is AscendPhase && combo.ticker == 1
                }
                add(1, AssetVariance(RENDER.asset.asset, 2)) {
                    ai.currentPhase is AscendPhase && combo.ticker == -1
                }
                // Frame 3 is added without a condition.
                add(0, AssetVariance(RENDER.asset.asset, 3))
            }
        }
        getPhysic()?.apply {
            fixtures = SHAPE
        }
        getAsset()?.apply {
            width = RENDER.width
            height = RENDER.height
        }
    }

    companion object {
        const val ID = "dodo_king"

        val SHAPE: List<Shape> = listOf(
            Circle(1.4f, -0.4f, 0.7f),
            Circle(0f, -0.8f, 0.9f),
            Circle(-0.8f, 0.9f, 0.9f),
            Triangle(-2.2f, 0.2f, 1.4f, 1.1f, Triangle.PointTo.DOWNRIGHT)
        )

        val SHAPE_ATTACK: List<Shape> = listOf(
            Circle(2f, -0.2f, 0.7f),
            Circle(1f, -0.8f, 0.7f),
            Circle(-1f, -1f, 0.9f),
            Triangle(-2.45f, -1.6f, 1.2f, 0.8f, Triangle.PointTo.DOWNRIGHT),
            Triangle(-2f, -2.15f, 1.8f, 0.7f, Triangle.PointTo.UPLEFT),
        )

        /**
         * The two numbers are copied into the asset component's width and height by the init
         * block.
         */
        val RENDER = RenderPack(AssetVariance(TextureAsset.DODO_KING), 6.7f, 5.7f)

        val BEHAVIOURS: List<Behaviour> = listOf(
            PhysicBehaviour,
            AnimationBehaviour,
            DeathAnimationBehaviour,
            RenderFormBehaviour
        )

        val PROCESSORS: List<Processor> = listOf(
            MortalityProcessor,
            AiMachineProcessor,
        )
    }
}
