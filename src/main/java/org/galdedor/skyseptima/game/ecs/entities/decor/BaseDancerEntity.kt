/*
 * Base for decor entities whose sprite follows the combo state. The subclass passes a RenderPack,
 * and the init block builds a form from that pack's texture and sizes the asset from its width and
 * height. All instances share the companion behaviour and processor lists.
 */
package org.galdedor.skyseptima.game.ecs.entities.decor

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseBehaviour
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.AnimationBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.RenderFormBehaviour
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.components.ComboComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.DancerProcessor
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getForm
import org.galdedor.skyseptima.game.utils.setFrom

abstract class BaseDancerEntity(
    renderPack: RenderPack,
    builder: ComponentResolverBuilder,
): GameEntity(builder) {
    companion object {
        val BEHAVIORS = listOf<BaseBehaviour>(
            RenderFormBehaviour,
            AnimationBehaviour
        )

        val PROCESSORS = listOf<DancerProcessor>(
            DancerProcessor
        )
    }

    override val behaviours = BEHAVIORS
    override val processor = PROCESSORS

    override val orphanedComponents = listOf(
        1
    )

    // component id 14 is the combo component
    val combo by lazy { getComponentById<ComboComponent>(14)!! }

    init {
        val form = getForm()
        form?.setFrom {
            // Only the pack's texture is used here. The variance numbers 1 and 2 are fixed in this
            // block, so the pack's own variance number does not choose the slot.
            add(0, AssetVariance(renderPack.asset.asset, 1))
            // Slot 1 applies while combo.current is HIGH. Because combo is lazy, component 14 is
            // first fetched when this condition runs, and it throws if that component is absent.
            add(1, AssetVariance(renderPack.asset.asset, 2),
                condition = { combo.current == Combo.Weight.HIGH }
            )
        }

        // Skipped silently when the entity has no asset component.
        getAsset()?.apply {
            width = renderPack.width
            height = renderPack.height
        }
    }
}
