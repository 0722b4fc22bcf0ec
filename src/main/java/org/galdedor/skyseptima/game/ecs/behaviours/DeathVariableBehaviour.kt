/*
 * Kills an entity by setting its status to DEAD when a configured lifetime runs out or when the
 * entity passes an x border. It can also fade the entity out over that lifetime. Each rule applies
 * only when its field is set, and nothing runs once the entity is already dead.
 */
package org.galdedor.skyseptima.game.ecs.behaviours

import com.badlogic.gdx.math.Interpolation
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseBehaviour
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getDeathVariable
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getStatus
import kotlin.math.abs
import kotlin.math.sign

object DeathVariableBehaviour : BaseBehaviour() {

    override var id: Int = 9

    // ids of the components this behaviour works on
    override val usingComponents = setOf(
        20,
        6,
        3
    )

    override fun update(delta: Float, context: Context) {
        val status = context.getStatus()!!
        if (status.state == StatusComponent.State.DEAD) return

        val variable = context.getDeathVariable()

        variable?.time?.let {
            val time = it.toFloat()
            variable.acc += delta

            if (variable.isFadeOut) {
                context.getAsset()?.renderable?.let {
                    // pow3In cubes the ratio, so the fade starts slowly: with time 2 and acc 1,
                    // alpha is 1 - 0.125 = 0.875.
                    it.alpha = 1 - Interpolation.pow3In.apply(variable.acc / time)
                }
            }

            if (variable.acc >= time) {
                context.getStatus()!!.state = StatusComponent.State.DEAD
            }
        }

        variable?.xBorder?.let {
            val xBorder = it.toFloat()
            val position = context.getPosition()!!
            // The border counts only on its own side: xBorder -5 kills at x -6 but not at x 6.
            if (abs(position.x) >= abs(xBorder) &&
                sign(context.getPosition()!!.x) == sign(xBorder)
            ) {
                context.getStatus()!!.state = StatusComponent.State.DEAD
            }
        }
    }

}
