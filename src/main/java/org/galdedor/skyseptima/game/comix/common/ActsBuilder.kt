/*
 * Collects acts in call order; act runs its block on a new ActBuilder and pairs the screens with
 * the background texture.
 */
package org.galdedor.skyseptima.game.comix.common

import org.galdedor.skyseptima.game.comix.Act
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class ActsBuilder {
    val acts: MutableList<Act> = mutableListOf()

    fun act(background: TextureAsset, run: ActBuilder.() -> Unit) {
        acts.add(Act(background, ActBuilder().apply(run).build()))
    }

    fun build(): List<Act> = acts
}
