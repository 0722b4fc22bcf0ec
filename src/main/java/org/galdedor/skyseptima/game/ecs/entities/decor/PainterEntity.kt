/*
 * Combo-driven painter decor built like BaseDancerEntity but directly on GameEntity, with a
 * three-slot form. The init block registers PAINTER variances 1 to 3 and sizes the asset to 3.1 by
 * 2.7. It shares companion lists of render-form and animation behaviours plus DancerProcessor, and
 * reads combo state from component id 14.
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
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getForm
import org.galdedor.skyseptima.game.utils.setFrom

class PainterEntity(
    builder: ComponentResolverBuilder
): GameEntity(builder) {
    companion object {
        const val ID = "painter"
        val RENDER = RenderPack(
            AssetVariance(TextureAsset.PAINTER, 1),
            width = 3.1f,
            height = 2.7f,
        )

        val BEHAVIORS = listOf<BaseBehaviour>(
            RenderFormBehaviour,
            AnimationBehaviour
        )

        val PROCESSORS = listOf<DancerProcessor>(
            DancerProcessor
        )
    }

    override val id = ID
    override val behaviours = BEHAVIORS
    override val processor = PROCESSORS

    override val orphanedComponents = listOf(
        1
    )

    // component id 14 is the combo component
    val combo by lazy { getComponentById<ComboComponent>(14)!! }

    init {
        val form = getForm()
        // The conditions read the lazy combo, so component 14 is fetched on the first check and
        // throws if absent. Slot 1 tests combo.ticker against -1, and slot 2 tests for a HIGH
        // combo.current.
        form?.setFrom {
            add(0, AssetVariance(RENDER.asset.asset, 1))
            add(1, AssetVariance(RENDER.asset.asset, 2),
                condition = { combo.ticker == -1 }
            )
            add(2, AssetVariance(RENDER.asset.asset, 3),
                condition = { combo.current == Combo.Weight.HIGH }
            )
        }

        // Width and height come straight from RENDER, and nothing happens if there is no asset.
        getAsset()?.apply {
            width = RENDER.width
            height = RENDER.height
        }
    }
}
