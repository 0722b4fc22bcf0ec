package org.galdedor.skyseptima.game.ecs.processors

import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseProcessor
import org.galdedor.skyseptima.game.ecs.BeatOrder
import org.galdedor.skyseptima.game.ecs.components.AnimationComponent
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.utils.getAnimation
import org.galdedor.skyseptima.game.utils.getCombo
import org.galdedor.skyseptima.game.utils.getTransform

/**
 * Processor responsável por controlar a dança da entidade.
 *
 * Lida com ordens de batida (`BeatOrder`) e ajusta a intensidade da dança
 * com base na força do combo. Dependendo do combo, a animação é configurada e, em
 * casos de combo alto, a direção do personagem também é alterada.
 */
object DancerProcessor : BaseProcessor() {
    override val id: Int = 26

    override val usingComponents: Set<Int> = setOf(
        14,
        10,
        9,
    )

    override fun listenOrder(order: Order, context: Context) {
        if (order !is BeatOrder) {
            return
        }

        val combo = context.getCombo()!!

        val animation = context.getAnimation()!!

        // Each beat restarts the squeeze cycle from zero.
        animation.animationType = AnimationComponent.Type.SQUEEZE
        animation.cycleTime = 0.6f
        animation.timeAccumulator = 0.0f
        // LOW gives power 0, while MEDIUM and HIGH both use full power.
        animation.power = when (combo.current) {
            Combo.Weight.LOW -> 0.0f
            Combo.Weight.MEDIUM -> 1.0f
            Combo.Weight.HIGH -> 1.0f
        }

        if (combo.current == Combo.Weight.HIGH) {
            val transform = context.getTransform()!!
            // Negating reflect on every beat makes the entity turn around each beat while the
            // combo stays HIGH.
            transform.reflect = -transform.reflect
        }
    }
}
