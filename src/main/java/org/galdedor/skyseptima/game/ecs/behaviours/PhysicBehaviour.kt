/*
 * Builds Box2D fixtures for an entity's body from the component's shape list and keeps the body
 * and entity in step each frame. Rectangles and triangles become polygon shapes and circles become
 * circle shapes, with x mirrored when the body is mirrored. Both init and update call
 * checkFixtures, and isCreated makes the build happen once until it is cleared. Each update copies
 * the body's rotation to the transform while it spins, and pushes the entity's position into
 * non-dynamic bodies.
 */
package org.galdedor.skyseptima.game.ecs.behaviours

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.BodyDef
import com.badlogic.gdx.physics.box2d.FixtureDef
import com.badlogic.gdx.physics.box2d.CircleShape
import com.badlogic.gdx.physics.box2d.PolygonShape
import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseBehaviour
import org.galdedor.skyseptima.engine.utils.toDirectionalFloat
import org.galdedor.skyseptima.engine.utils.toPolygon
import org.galdedor.skyseptima.game.ecs.common.Circle
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.Triangle
import org.galdedor.skyseptima.game.ecs.common.getUserDataPack
import org.galdedor.skyseptima.game.ecs.components.PhysicComponent
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getTransform

object PhysicBehaviour : BaseBehaviour() {
    override var id: Int = 10

    override val usingComponents: Set<Int> = setOf(2, 1)

    private fun checkFixtures(physic: PhysicComponent) {
        if (physic.isCreated) return

        // Old fixtures are removed before rebuilding, so a rebuild does not stack new shapes on
        // top of stale ones.
        if (physic.body.fixtures.notEmpty())
            physic.body.clearFixtures()
        physic.isCreated = true

        physic.fixtures.forEach { fixture ->
            val fixtureDef = FixtureDef().apply {
                restitution = 0.5f
                friction = 0.1f
                isSensor = physic.body.isSensor
                // In Box2D a mask of 0 matches no category, so the fixture collides with nothing.
                if (!physic.body.isCollisionEnabled) filter.maskBits = 0
                shape = when (fixture) {
                    is Rectangle, is Triangle -> {
                        PolygonShape().apply {
                            val poligon = fixture.toPolygon()
                            // Mirrored bodies flip every x coordinate
                            set(
                                if (physic.body.isMirror) {
                                    poligon.mapIndexed { index, value ->
                                        (if (index % 2 == 0) -1f else 1f) * value
                                    }.toFloatArray()
                                } else {
                                    poligon
                                }
                            )
                        }
                    }
                    is Circle -> {
                        CircleShape().apply {
                            position = Vector2(fixture.x * -physic.body.isMirror.toDirectionalFloat(), fixture.y)
                            radius = fixture.radius
                        }
                    }
                }
            }.also { fixtureDef ->
                val fix = physic.body.createFixture(fixtureDef)
                // The source shape definition is attached to the fixture's user data, so code that
                // handles contacts can recover it.
                fix.getUserDataPack().put(2, fixture)
                // Box2D copies the shape into the fixture, so the temporary shape can be released
                // here.
                fixtureDef.shape.dispose()
            }
        }
    }

    override fun init(context: Context) {
        val physic = context.getPhysic()!!

        checkFixtures(physic)

        physic.body.validate()
    }

    override fun update(delta: Float, context: Context) {
        val physic = context.getPhysic()!!
        val position = context.getPosition()!!

        val body = physic.body

        checkFixtures(physic)
        body.validate()

        // The rotation is written only while the body spins, so a transform rotation set elsewhere
        // is left alone for a body at rest. For example, an angle of 7 rad gives 401.07 degrees,
        // which the modulo reduces to 41.07.
        if (body.angularVelocity != 0f) {
            context.getTransform()?.apply {
                // Radians to degrees
                rotation = (body.angle * 57.296f) % 360f
            }
        }

        // Dynamic bodies are positioned by the simulation, so only other body types follow the
        // entity, and only when it moved since the last recorded position.
        if (body.isActive && body.type != BodyDef.BodyType.DynamicBody &&
            (position.x != position.lastX ||
                    position.y != position.lastY)
        ) {
            body.setPosition(position.x, position.y)
        }
    }
}
