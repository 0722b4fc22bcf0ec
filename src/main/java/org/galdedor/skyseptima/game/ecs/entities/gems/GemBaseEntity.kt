/*
 * Sets up every collectible gem: a subclass passes a coin value, magnet fixtures and a render
 * pack, and the init block writes them into the components of a freshly reset entity. The same
 * block also sets the status team and a hover animation. The behaviour and processor lists live in
 * the companion, so every gem shares the same list objects.
 */
package org.galdedor.skyseptima.game.ecs.entities.gems

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseBehaviour
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseProcessor
import org.galdedor.skyseptima.game.ecs.behaviours.AnimationBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.MagnetBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.components.CoinComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.CoinProcessor
import org.galdedor.skyseptima.game.ecs.processors.MortalityProcessor
import org.galdedor.skyseptima.game.utils.getAnimation
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getMagnetism
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.setFromPack
import org.galdedor.skyseptima.game.ecs.components.AnimationComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent

abstract class GemBaseEntity(
    value: Int,
    fixtures: List<Shape>,
    renderPack: RenderPack,
    builder: ComponentResolverBuilder
) : GameEntity(builder) {
    companion object {
        private val BEHAVIORS = listOf(PhysicBehaviour, AnimationBehaviour, MagnetBehaviour)
        private val PROCESSORS = listOf(CoinProcessor, MortalityProcessor)
    }

    override val behaviours: List<BaseBehaviour> = BEHAVIORS
    override val processor: List<BaseProcessor> = PROCESSORS
    /**
     * Fixed ids 3 and 14, the same for every gem size.
     */
    override val orphanedComponents = listOf(3, 14)

    //References
    val coin: CoinComponent by lazy { getComponentById(11)!! }

    /**
     * The lazy coin lookup first runs at coin.value below, so a builder without component 11 makes
     * construction fail there with a NullPointerException from the !!.
     */
    init {
        reset()
        // These getters are called with ?., so a missing component just skips its setting, unlike
        // coin, which is required.
        getAsset()?.setFromPack(renderPack)
        getStatus()?.team = StatusComponent.Team.COLLECTIBLES
        getMagnetism()?.also {
            it.isAffectedByMagnet = true
            // The subclass fixtures become the magnet field, and all gems follow at the same speed
            // of 0.5.
            it.magnetismField = fixtures
            it.followingSpeed = 0.5f
        }
        // Small, medium and large subclasses pass 1, 5 and 15.
        coin.value = value

        // Every gem gets the same infinite, globally synced hover with a 1.0 cycle time.
        getAnimation()?.also {
            it.isInfinite = true
            it.isSyncGlobal = true
            it.animationType = AnimationComponent.Type.HOVER
            it.cycleTime = 1.0f
        }
    }
}
