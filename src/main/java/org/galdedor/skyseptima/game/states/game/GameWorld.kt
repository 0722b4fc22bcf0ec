package org.galdedor.skyseptima.game.states.game

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.BodyDef
import com.badlogic.gdx.physics.box2d.World
import org.galdedor.skyseptima.game.ecs.GameEngine
import org.galdedor.skyseptima.game.ecs.common.SafeBody

/**
 * The Box2D world of a stage. Bodies are made and changed both on the render thread and on the
 * threads that build entities, and Box2D allows no change during a step, so every change goes
 * through [SafeContext] and one lock, which a step holds as well.
 */
class GameWorld(engine: GameEngine) {
    // 15 down: Lute's jump adds 7.5 = 15 / 2 upwards to land on its target after one second.
    private val world = World(Vector2(0f, -15f), true).apply {
        setContactListener(GameContactListener(engine))
    }
    private val context = SafeContext()

    /**
     * While true, queued changes are cached until the next act or await. While false, queue runs
     * them at once, which is only safe while nothing can step the world.
     */
    var useCache = true

    val bodies: Int get() = world.bodyCount
    val fixtures: Int get() = world.fixtureCount

    /**
     * Runs the changes queued since the last act, then steps the world by delta. Changes queued
     * by contacts during the step wait for the next act.
     */
    fun act(delta: Float) = context.await {
        world.step(delta, 6, 2)
    }

    /**
     * Bodies start kinematic: entities move them by position or velocity, and behaviours switch
     * them to dynamic where the simulation should move them.
     */
    suspend fun createBody(): SafeBody = context.await {
        SafeBody(world.createBody(BodyDef().apply { type = BodyDef.BodyType.KinematicBody }), context)
    }

    inner class SafeContext {
        private val queued = mutableListOf<() -> Unit>()

        fun queue(block: () -> Unit) {
            if (useCache) synchronized(this) { queued += block } else await(block)
        }

        /**
         * Runs block at once under the lock and returns its result. Changes queued before it run
         * first, so it never overtakes them.
         */
        fun <T> await(block: () -> T): T = synchronized(this) {
            // Inside a step (contact callbacks) the queue has to wait for the next act.
            if (!world.isLocked) {
                val blocks = queued.toList()
                queued.clear()
                blocks.forEach { it() }
            }
            block()
        }
    }
}
