/*
 * Collectible bonus that switches the game to motion gameplay so the player covers a fixed
 * distance over a number of beats. Its duration is the beat count times the beat length and is
 * passed to the base as the effect time. `apply` turns distance and duration into a speed for
 * `MotionGameplay.Data`.
 */
package org.galdedor.skyseptima.game.ecs.entities.bonus

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.states.game.gameplay.Gameplay
import org.galdedor.skyseptima.game.states.game.gameplay.GameplayType
import org.galdedor.skyseptima.game.states.game.gameplay.MotionGameplay

/**
 * Effect time is `beats * beatDuration`; e.g. L1 with beatDuration 0.5 gives 2 * 0.5 = 1.
 */
class LeapBonus(val gameControl: Gameplay.GameControl, beatDuration: Float, val level: Level, builder: ComponentResolverBuilder) : BonusBaseEntity(builder, RENDER, EFFECT_ID, level.beats * beatDuration) {

    companion object {
        const val ID1 = "leap_bonus_1"
        const val ID2 = "leap_bonus_2"

        const val EFFECT_ID = "leap"

        val RENDER = RenderPack(
            AssetVariance(TextureAsset.JUMP_BONUS),
            2f,
            2f,
        )
    }

    override val id = level.id

    /**
     * Speed is `distance / time`: L2 over 1 time unit gives 200. A beatDuration of 0 makes `time`
     * 0, and the float division then gives Infinity.
     */
    override fun apply() {
        gameControl.changeGameplay(
            GameplayType.MOTION,
            MotionGameplay.Data(time, level.distance/time),
        )
    }

    override fun revert() {

    }

    /**
     * Both levels last 2 beats, so L2 doubles only the distance and therefore the speed.
     */
    enum class Level(val id: String, val beats: Int, val distance: Float) {
        L1(ID1, 2, 100f),
        L2(ID2, 2, 200f),
    }
}
