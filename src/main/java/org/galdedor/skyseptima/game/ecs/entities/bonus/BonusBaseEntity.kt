/*
 * Shared base for collectible bonus entities, which configures the components every bonus needs
 * while it is being constructed. The init block wires the effect component to the subclass's
 * `apply` and `revert`, gives the body a unit rectangle fixture, puts the entity on the
 * collectibles team, loads the visuals from the render pack and starts an endless hover animation.
 * Subclasses supply only the render pack, an optional effect id, a duration and the two effect
 * callbacks. Behaviour and processor lists live in the companion object and are shared by all
 * instances.
 */
package org.galdedor.skyseptima.game.ecs.entities.bonus

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.behaviours.AnimationBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.EffectBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.components.AnimationComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.MortalityProcessor
import org.galdedor.skyseptima.game.utils.getAnimation
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getEffects
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.setFromPack

/**
 * `time` becomes the effect component's `timeCycle`; with the default of 0f a subclass passes no
 * duration.
 */
abstract class BonusBaseEntity(
    builder: ComponentResolverBuilder,
    renderPack: RenderPack,
    effectId: String = "",
    val time: Float = 0f,
) : GameEntity(builder) {

    companion object {
        /**
         * Held once in the companion, so every bonus instance exposes the same list objects
         * instead of allocating new ones.
         */
        private val BEHAVIOURS: List<Behaviour> = listOf(PhysicBehaviour, EffectBehaviour, AnimationBehaviour)
        private val PROCESSORS: List<Processor> = listOf(MortalityProcessor)

        /**
         * One rectangle at offset 0,0 with size 1 by 1, assigned as the fixture list of every
         * bonus body.
         */
        val SHAPE = listOf(Rectangle(0f, 0f, 1f, 1f))
    }

    /**
     * Called later through the effect component; subclasses put the bonus effect here and, where
     * it has one, its undo in `revert`.
     */
    abstract fun apply()
    abstract fun revert()

    override val behaviours = BEHAVIOURS
    override val orphanedComponents = listOf(3, 10)
    override val processor = PROCESSORS

    init {
        // Each getter may return null, and `?.apply` then skips that component's setup without
        // error.
        getEffects()?.apply {
            this.effectId = effectId
            // Bound references are only stored here, not called, so subclass properties used
            // inside `apply` and `revert` need not be initialized yet during this base
            // constructor.
            this.apply = this@BonusBaseEntity::apply
            this.revert = this@BonusBaseEntity::revert
            this.timeCycle = this@BonusBaseEntity.time
        }

        getPhysic()?.apply {
            fixtures = SHAPE
        }

        getStatus()?.apply {
            team = StatusComponent.Team.COLLECTIBLES
        }

        getAsset()?.apply {
            setFromPack(renderPack)
        }

        // Hover animation with a cycle time of 1f and power 0.5; `isSyncGlobal` is set so that all
        // bonuses share the global animation timing.
        getAnimation()?.apply {
            isInfinite = true
            isSyncGlobal = true
            animationType = AnimationComponent.Type.HOVER
            cycleTime = 1f
            power = 0.5f
        }
    }
}
