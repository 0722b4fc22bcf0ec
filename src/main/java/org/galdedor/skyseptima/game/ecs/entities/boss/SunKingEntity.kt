/*
 * Assembles the sun king boss entity. Its shape, render size, behaviours and processors live in
 * the companion and are shared by every instance. Construction gives it a 10-hp status on the BAD
 * team and starts the AI machine in ToCenterPhase. It also registers sprite variants whose
 * predicates read the AI's current phase and progress, so the drawn frame follows the chain
 * ToCenter, SpinUp, Strike, Knocked.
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
import org.galdedor.skyseptima.game.utils.setFrom
import org.galdedor.skyseptima.game.utils.getStatus

class SunKingEntity(
    builder: ComponentResolverBuilder
) : GameEntity(builder) {
    companion object {
        const val ID = "sun_king"

        val SHAPE = listOf(
            Circle(0.0f, 0.0f, 3.0f)
        )

        val RENDER = RenderPack(AssetVariance(TextureAsset.SUN_KING), 9.0f, 9.0f)

        val BEHAVIOURS = listOf(
            PhysicBehaviour,
            AnimationBehaviour,
            DeathAnimationBehaviour,
            RenderFormBehaviour
        )

        val PROCESSORS = listOf(
            MortalityProcessor,
            AiMachineProcessor
        )
    }

    override val id: String = ID
    override val isBoss: Boolean = true
    override val behaviours: List<Behaviour> = BEHAVIOURS
    override val processor: List<Processor> = PROCESSORS
    override val orphanedComponents: List<Int> = listOf(14, 21)
    /**
     * Resolved on first access. Init reads it, so component 18 must be present at construction or
     * the !! throws.
     */
    private val ai by lazy { getComponentById<AiMachineComponent>(18)!! }
    private val combo by lazy { getComponentById<ComboComponent>(14)!! }

    init {
        getStatus()?.let {
            it.team = StatusComponent.Team.BAD
            it.maxHp = 10
            it.hp = 10
        }

        ai.apply {
            initialPhase = ToCenterPhase()
            currentPhase = initialPhase
        }

        // Variance 2 covers the second half of SpinUpPhase and all of StrikePhase, and variance 3
        // covers KnockedPhase. Variance 1, added without a predicate, covers the rest. The
        // predicates close over ai, so they see the phase at the time they are evaluated.
        getForm()?.setFrom {
            add(1, AssetVariance(RENDER.asset.asset, 2)) {
                (ai.currentPhase is SpinUpPhase && ai.progress >= 0.5f) || ai.currentPhase is StrikePhase
            }
            add(1, AssetVariance(RENDER.asset.asset, 3)) {
                ai.currentPhase is KnockedPhase
            }
            add(0, AssetVariance(RENDER.asset.asset, 1))
        }

        // Physics uses the single circle from SHAPE, while the texture takes its 9 by 9 size from
        // RENDER.
        getPhysic()?.fixtures = SHAPE
        getAsset()?.let {
            it.width = RENDER.width
            it.height = RENDER.height
        }
    }
}
