/*
 * Collectible bonus that enlarges certain fixtures of the player's physics body for a time set by
 * its level. `apply` multiplies the radius of the tagged fixtures by the level's factor and
 * `revert` divides it by the same factor, so the two must come in pairs for the radius to return
 * to its value.
 */
package org.galdedor.skyseptima.game.ecs.entities.bonus

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.getUserDataPack
import org.galdedor.skyseptima.game.ecs.entities.special.Player
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

/**
 * `level.time` is passed as the base's effect time, which becomes the effect component's
 * `timeCycle`.
 */
class MagnetBonus(val player: Player, val level: Level, builder: ComponentResolverBuilder) : BonusBaseEntity(builder, RENDER, EFFECT_ID, level.time) {

    companion object {
        const val ID1 = "magnet_bonus_1"
        const val ID2 = "magnet_bonus_2"
        const val ID3 = "magnet_bonus_3"

        const val EFFECT_ID = "magnet"

        val RENDER = RenderPack(
            AssetVariance(TextureAsset.HARVEST_BONUS),
            2f,
            2f,
        )
    }

    override val id = level.id

    // Scales the radius of the player's fixtures tagged with 12 by the level's factor
    override fun apply() {
        player.physics.body.modifyFixtures {
            if (it.getUserDataPack().has(12))
                it.shape.radius = it.shape.radius * level.resize
        }
    }

    /**
     * Undoes `apply` by dividing by the same factor, e.g. radius 1 becomes 3.5 under L2 and then 1
     * again; two applies without a revert in between would leave the radius too large by that
     * factor.
     */
    override fun revert() {
        player.physics.body.modifyFixtures {
            if (it.getUserDataPack().has(12))
                it.shape.radius = it.shape.radius / level.resize
        }
    }

    /**
     * `time` is the effect duration and `resize` the radius multiplier; `resize` must not be zero,
     * because `revert` divides by it.
     */
    enum class Level(val id: String, val time: Float, val resize: Float) {
        L1(ID1, 4f, 2f),
        L2(ID2, 6f, 3.5f),
        L3(ID3, 8f, 5f),
    }
}
