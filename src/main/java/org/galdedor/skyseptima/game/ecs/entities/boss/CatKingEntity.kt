/*
 * Builds a sleeping boss entity with three hit points on the BAD team, an AI machine starting in
 * SleepPhase, the SHAPE fixtures and a 4 by 5 sprite. Each time the form entries are evaluated,
 * they pick a texture variant from the AI's current phase and the combo ticker, so they rely on
 * both lazy components. Behaviours and processors come from shared companion lists, so every
 * instance uses the same objects.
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
import org.galdedor.skyseptima.game.ecs.common.Rectangle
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
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.setFrom

class CatKingEntity(builder: ComponentResolverBuilder): GameEntity(builder) {

    override val isBoss: Boolean = true

    override val id: String =
        ID

    override val behaviours: List<Behaviour> =
        BEHAVIOURS

    override val processor: List<Processor> =
        PROCESSORS

    override val orphanedComponents: List<Int> =
        listOf(14)

    /**
     * Resolved on first use, which happens in init; the !! throws if no component with id 18
     * exists by then.
     */
    val ai: AiMachineComponent by lazy {
        getComponentById<AiMachineComponent>(18)!!
    }
    /**
     * Looked up by id 14, the same id listed in orphanedComponents; it is read only inside the
     * form conditions below.
     */
    val combo: ComboComponent by lazy {
        getComponentById<ComboComponent>(14)!!
    }

    init {

        getStatus()
            ?.apply {
                team = StatusComponent.Team.BAD
                maxHp = 3
                hp = 3
            }

        ai.apply {
            initialPhase = SleepPhase()
            // currentPhase shares the initialPhase instance rather than getting a second
            // SleepPhase.
            currentPhase = initialPhase
        }

        getForm()?.setFrom {

            // Variant 3 applies only in SleepPhase with ticker 1; the next entry covers ticker -1,
            // and any other ticker or phase leaves just the unconditioned variant 1 entry.
            add(
                1,
                AssetVariance(RENDER.asset.asset, 3),
                condition = {
                    ai.currentPhase is SleepPhase && combo.ticker == 1
                }
            )

            add(
                1,
                AssetVariance(RENDER.asset.asset, 2),
                condition = {
                    ai.currentPhase is SleepPhase && combo.ticker == -1
                }
            )

            // This entry has no condition, unlike the two above.
            add(
                0,
                AssetVariance(RENDER.asset.asset, 1)
            )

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

        const val ID = "cat_king"

        /**
         * Two rectangles shared by all instances; init assigns this list to the physic component's
         * fixtures.
         */
        val SHAPE = listOf(
            Rectangle(
                0F,
                -1.1F,
                3F,
                1.5F
            ),
            Rectangle(
                0.8F,
                0.7F,
                1.3F,
                2F
            ),
        )

        /**
         * Only the texture of this pack feeds the form variants; init copies width and height into
         * the asset component.
         */
        val RENDER = RenderPack(
            asset = AssetVariance(
                asset = TextureAsset.CAT_KING
            ),
            width = 4F,
            height = 5F
        )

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

}
