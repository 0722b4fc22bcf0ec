/*
 * Gives an entity sensor fixtures for its magnetism field and pulls its position toward a target.
 * init builds the fixtures once per component, sets their collision filter bits by whether the
 * entity is a magnet, is affected by magnets, or both, and tags each fixture with the magnetism
 * component. update then moves the position a fraction of the remaining gap to the target on every
 * call.
 */
package org.galdedor.skyseptima.game.ecs.behaviours

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.CircleShape
import com.badlogic.gdx.physics.box2d.FixtureDef
import com.badlogic.gdx.physics.box2d.PolygonShape
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseBehaviour
import org.galdedor.skyseptima.engine.utils.toPolygon
import org.galdedor.skyseptima.game.ecs.common.Circle
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.Triangle
import org.galdedor.skyseptima.game.ecs.common.getUserDataPack
import org.galdedor.skyseptima.game.ecs.components.MagnetismComponent
import org.galdedor.skyseptima.game.utils.getMagnetism
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getTarget
import kotlin.experimental.or

object MagnetBehaviour : BaseBehaviour() {
    override var id: Int = 4

    // ids of the components this behaviour works on
    override val usingComponents = setOf(
        2,
        1,
        12,
        21
    )

    const val MAGNET_AFFECTED_CATEGORY: Short = 0x0004
    const val MAGNET_CATEGORY: Short = 0x0002

    override fun init(context: Context) {
        val physicComponent = context.getPhysic()!!
        val magnetismComponent = context.getMagnetism()!!

        // The isCreated flag stops a repeated init from adding a second set of fixtures.
        if (magnetismComponent.isCreated) return
        magnetismComponent.isCreated = true

        for (shape in magnetismComponent.magnetismField) {
            FixtureDef().apply {
                isSensor = true
                this.shape = when (shape) {
                    is Triangle, is Rectangle -> {
                        PolygonShape().apply { set(shape.toPolygon()) }
                    }
                    is Circle -> {
                        CircleShape().apply {
                            val temp = Vector2(shape.x, shape.y)
                            position = temp
                            radius = shape.radius
                        }
                    }
                }

                // Box2D lets two fixtures touch only when each one's category bits overlap the
                // other's mask bits.
                if (magnetismComponent.isMagnet) {
                    filter.apply {
                        categoryBits = MAGNET_CATEGORY
                        maskBits = MAGNET_AFFECTED_CATEGORY
                    }
                }

                if (magnetismComponent.isAffectedByMagnet) {
                    filter.apply {
                        // Or-ing keeps any magnet bits already set: an entity that is both gets
                        // category and mask 0x0006, and one that is only affected goes from the
                        // default category 0x0001 to 0x0005, which a magnet's mask 0x0004 accepts.
                        categoryBits = categoryBits or MAGNET_AFFECTED_CATEGORY
                        maskBits = maskBits or MAGNET_CATEGORY
                    }
                }
            }.let {
                physicComponent.body.createFixture(it).getUserDataPack().apply {
                    put(12, magnetismComponent)
                }
                // createFixture copies the shape, so the native shape is disposed right afterward.
                it.shape.dispose()
            }
        }
    }

    override fun update(delta: Float, context: Context) {
        val magnetism = context.getMagnetism()!!
        // Nothing moves when the target is null or has no position.
        context.getTarget()!!.target?.getPosition()?.let { target ->
            context.getPosition()?.let { current ->
                when (magnetism.followingMode) {
                    MagnetismComponent.Mode.ALL -> {
                        // With followingSpeed 0.1, x 0 and target 10, x becomes 1 and then 1.9;
                        // delta is not used, so each step is per call.
                        current.x += magnetism.followingSpeed *
                                (target.x - current.x)
                        current.y += magnetism.followingSpeed *
                                (target.y - current.y)
                    }
                    MagnetismComponent.Mode.ONLY_X -> {
                        current.x += magnetism.followingSpeed *
                                (target.x - current.x)
                    }
                    MagnetismComponent.Mode.ONLY_Y -> {
                        current.y += magnetism.followingSpeed *
                                (target.y - current.y)
                    }
                    else -> { }
                }
            }
        }
    }

}
