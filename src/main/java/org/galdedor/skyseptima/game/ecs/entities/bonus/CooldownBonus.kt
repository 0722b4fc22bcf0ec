/*
 * Collectible bonus that, when applied, adds part of each instrument's full cooldown time to that
 * instrument's current cooldown value. The added share comes from the chosen `Level`, which also
 * provides the entity id. No effect id or duration is passed to the base, so the base defaults
 * apply.
 */
package org.galdedor.skyseptima.game.ecs.entities.bonus

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.gameplay.instruments.Instrumentary
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

/**
 * Only the render pack goes to the base; the effect id and time stay at their defaults.
 */
class CooldownBonus(var instrumentary: Instrumentary, val level: Level, builder: ComponentResolverBuilder) : BonusBaseEntity(builder, RENDER) {

    companion object {
        const val ID1 = "cd_bonus_1"
        const val ID2 = "cd_bonus_2"
        const val ID3 = "cd_bonus_3"

        val RENDER = RenderPack(
            AssetVariance(TextureAsset.REPRISE_BONUS),
            2f,
            2f,
        )
    }

    override val id = level.id

    /**
     * Adds `cooldownTime * reset` to every instrument, with no clamp in this code; e.g. cooldown
     * 2, cooldownTime 10 and L2 (0.65) give 2 + 6.5 = 8.5.
     */
    override fun apply() {
        instrumentary.instruments.forEach {
            val cd = it.cooldown
            val maxCd = it.cooldownTime
            it.cooldown = cd + maxCd * level.reset
        }
    }

    override fun revert() {

    }

    /**
     * `reset` is the fraction of `cooldownTime` added; L3 adds one full cooldown time.
     */
    enum class Level(val id: String, val reset: Float) {
        L1(ID1, 0.3f),
        L2(ID2, 0.65f),
        L3(ID3, 1f),
    }
}
