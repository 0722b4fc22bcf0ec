/*
 * Hands an entity's movement to Box2D by making its body dynamic and awake. Each update then
 * copies the body's position into the position component, easing toward it when smoothing is on
 * instead of snapping.
 */
package org.galdedor.skyseptima.game.ecs.behaviours

import com.badlogic.gdx.physics.box2d.BodyDef
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseBehaviour
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition

object GravityBehaviour : BaseBehaviour() {

    override var id: Int = 3

    // ids of the components this behaviour works on
    override val usingComponents = setOf(
        1,
        2
    )

    override fun init(context: Context) {
        context.getPhysic()!!.body.apply {
            type = BodyDef.BodyType.DynamicBody
            isAwake = true
        }
    }

    override fun update(delta: Float, context: Context) {
        val physic = context.getPhysic()!!

        // If the body has been switched away from dynamic, the position component is left
        // untouched.
        if (physic.body.type != BodyDef.BodyType.DynamicBody) return
        val position = context.getPosition()!!
        if (position.isSmoothing) {
            position.moveTo(physic.body.position, 0.5f)
        } else {
            position.setPosition(physic.body.position)
        }
    }

}
