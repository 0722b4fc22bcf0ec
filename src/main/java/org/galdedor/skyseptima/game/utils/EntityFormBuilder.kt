/*
 * Collects EntityForm entries in call order through add, with every argument optional, and returns
 * them from build as a list.
 */
package org.galdedor.skyseptima.game.utils

import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.EntityForm
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class EntityFormBuilder {

    val forms = mutableListOf<EntityForm>()

    fun add(
        priority: Int = 0,
        asset: AssetVariance<TextureAsset>? = null,
        shapes: List<Shape>? = null,
        condition: () -> Boolean = { true }
    ) { forms.add(
        EntityForm(priority, asset, shapes, condition)
    ) }

    /**
     * toList copies forms, so add calls made after build do not change a list already returned.
     */
    fun build() = forms.toList()

}
