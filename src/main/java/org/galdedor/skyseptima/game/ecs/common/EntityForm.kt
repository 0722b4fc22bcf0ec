/*
 * Bundles one entity's optional texture variance and Shape list with an integer priority (default
 * 0) and an activeWhen predicate that returns true by default.
 */
package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class EntityForm(
    val priority: Int = 0,
    val asset: AssetVariance<TextureAsset>? = null,
    val physic: List<Shape>? = null,
    val activeWhen: () -> Boolean = { true }
)
