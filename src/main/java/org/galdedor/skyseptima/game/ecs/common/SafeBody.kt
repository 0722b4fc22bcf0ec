/*
 * Wraps a Box2D Body so that game code reads cached copies of its state and hands each physics
 * change to the shared context as a closure, not touching the body directly. Setters update the
 * cache and pass a body change to context.queue. For the velocity, position and transform setters,
 * both the cache and the body update inside the queued closure. Fixture creation and destruction
 * go through context.await, whose result is returned to the caller. validate() pulls the body's
 * real state back into the cache, so reads can be stale until it runs.
 */
package org.galdedor.skyseptima.game.ecs.common

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.BodyDef
import com.badlogic.gdx.physics.box2d.FixtureDef
import com.badlogic.gdx.utils.Array as GdxArray
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.CircleShape
import com.badlogic.gdx.physics.box2d.Fixture
import com.badlogic.gdx.physics.box2d.PolygonShape
import org.galdedor.skyseptima.engine.utils.mapVertexes
import org.galdedor.skyseptima.game.states.game.GameWorld

class SafeBody(val body: Body, private val context: GameWorld.SafeContext) {
	private var _type = body.type
	private val _position = body.position.cpy()
	private var _angle = body.angle
	private var _gravityScale = body.gravityScale
	private var _linearVelocity = body.linearVelocity.cpy()
	private var _angularVelocity = body.angularVelocity
	private var _isActive = body.isActive
	private var _isAwake = body.isAwake
	
	/**
	 * Static bodies keep their cached position, velocity and angle. Gravity scale refreshes only
	 * for dynamic bodies.
	 */
	fun validate() {
		_type = body.type
		if (_type == BodyDef.BodyType.DynamicBody) {
			_position.set(body.position)
			_linearVelocity.set(body.linearVelocity)
			_gravityScale = body.gravityScale
			_angularVelocity = body.angularVelocity
			_angle = body.angle
		}
		else if (_type == BodyDef.BodyType.KinematicBody) {
			_position.set(body.position)
			_linearVelocity.set(body.linearVelocity)
			_angularVelocity = body.angularVelocity
			_angle = body.angle
		}
		
		_isActive = body.isActive
		_isAwake = body.isAwake
	}
	
	// Mirrors every fixture shape along the x axis
	var isMirror = false
		set(value) {
			// The flip runs only on a change, because negating x twice restores the shape. For
			// example, a circle centred at (2, 1) moves to (-2, 1) on true and back on false.
			if (value != field) {
				modifyFixtures {
					when (val shape = it.shape) {
						is CircleShape -> shape.position.apply {
							scl(-1f, 1f)
							shape.position = this
						}
						is PolygonShape -> shape.mapVertexes { pos -> pos.scl(-1f, 1f) }
					}
				}
			}
			field = value
		}
	
	var isCollisionEnabled: Boolean = true
		set(value) {
			if (value != field) {
				context.queue {
					body.fixtureList.forEach {
						// -1 as a Short sets all 16 mask bits, so the fixture collides with every
						// category; 0 collides with none. Re-enabling overwrites any earlier
						// custom mask.
						val newMaskBits: Short = if (value) -1 else 0
						it.filterData = it.filterData.apply { maskBits = newMaskBits }
					}
				}
			}
			field = value
		}
	
	var isSensor: Boolean = false
		set(value) {
			if (value != field) {
				modifyFixtures {
					it.isSensor = value
				}
			}
			field = value
		}
	
	var userData: Any?
		get() = body.userData
		set(value) {
			body.userData = value
		}
	
	val position: Vector2
		get() = _position
	
	val x: Float get() = position.x
	val y: Float get() = position.y
	
	var angle: Float
		get() = _angle
		set(value) {
			if (_angle != value) {
				context.queue {
					// x and y are read when the closure runs, so a position change queued before
					// this one is used.
					body.setTransform(x, y, value)
				}
			}
			_angle = value
		}
	
	var angularVelocity: Float
		get() = _angularVelocity
		set(value) {
			// Unlike the other setters, this queues even when the value is unchanged.
			context.queue {
				body.angularVelocity = value
			}
			_angularVelocity = value
		}
	
	var gravityScale: Float
		get() = _gravityScale
		set(value) {
			if (_gravityScale != value) {
				context.queue {
					body.gravityScale = value
				}
			}
			_gravityScale = value
		}
	
	val linearVelocity: Vector2
		get() = _linearVelocity
	
	val fixtures: GdxArray<Fixture>
		get() = body.fixtureList
	
	var type: BodyDef.BodyType
		get() = _type
		set(value) {
			if (_type != value) {
				context.queue {
					body.type = value
				}
			}
			_type = value
		}
	
	/**
	 * The modifier sees the fixtures present when the closure runs, not when it was queued.
	 */
	fun modifyFixtures(modifier: (Fixture) -> Unit) {
		context.queue {
			val f = body.fixtureList
			for (i in 0 until f.size) modifier(f[i])
		}
	}
	
	var isActive: Boolean
		get() = _isActive
		set(value) {
			if (_isActive != value) {
				context.queue {
					body.isActive = value
				}
			}
			_isActive = value
		}
	
	var isAwake: Boolean
		get() = _isAwake
		set(value) {
			if (_isAwake != value) {
				context.queue {
					body.isAwake = value
				}
			}
			_isAwake = value
		}
	
	fun reset() {
		setLinearVelocity(0f, 0f)
		isCollisionEnabled = true
		
		isActive = true
		isAwake = true
	}
	
	fun setLinearVelocity(vx: Float, vy: Float) {
		// linearVelocity keeps its old value until this closure runs.
		context.queue {
			body.setLinearVelocity(vx, vy)
			_linearVelocity.set(vx, vy)
		}
	}
	
	fun setLinearVelocity(v: Vector2) {
		context.queue {
			body.setLinearVelocity(v)
			_linearVelocity.set(v)
		}
	}
	
	fun setPosition(newX: Float, newY: Float) {
		// The check uses the cached position. The body keeps its own current angle, not the cached
		// one.
		if (newX != x || newY != y) {
			context.queue {
				body.setTransform(newX, newY, body.angle)
				_position.set(newX, newY)
			}
		}
	}
	
	fun setTransform(newX: Float, newY: Float, newAngle: Float) {
		if (newX != x || newY != y || newAngle != angle) {
			context.queue {
				body.setTransform(newX, newY, newAngle)
				_position.set(newX, newY)
				_angle = newAngle
			}
		}
	}
	
	fun clearFixtures() {
		context.await {
			
			// Iterates over a copy, because destroyFixture changes the fixture list being walked.
			for (it in GdxArray(fixtures)) {
				body.destroyFixture(it)
			}
			fixtures.clear()
		}
	}
	
	fun createFixture(def: FixtureDef): Fixture {
		return context.await {
			// Every fixture made here carries a UserDataPack, which Fixture.getUserDataPack() relies
			// on.
			body.createFixture(def).also { it.userData = UserDataPack() }
		}
	}
}
