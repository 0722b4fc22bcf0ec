package org.galdedor.skyseptima.game.states

import c.b.a.g
import c.b.a.p.e_2
import c.b.a.r.a.l
import c.b.a.t.v.g.c_2
import c.b.a.t.w.r
import c.b.a.v.m
import c.b.a.v.n
import c.b.a.z.p0.b_2

import kotlin.concurrent.read

import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseEngine
import org.galdedor.skyseptima.engine.states.camera.attachableCamera.AttachableCamera
import org.galdedor.skyseptima.engine.states.camera.common.project
import org.galdedor.skyseptima.engine.states.camera.common.unproject
import org.galdedor.skyseptima.engine.utils.toVector2
import org.galdedor.skyseptima.game.ecs.GameEngine
import org.galdedor.skyseptima.game.ecs.common.DecalRenderableGroup
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.states.game.GameWorld

/**
 * Contains all functionalities to run games entities.
 */
open class EntityStage(
    val assetManager: e_2,
    virtualWidth: Float,
) {
    private val debugShapes = r()
    val camera = AttachableCamera().apply {
        setToOrtho(false)
        near = 0F
        far = 10F
        zoom = .97F
    }
    val viewport: b_2 = GameViewport(virtualWidth, camera)

    /**
     * Placed after viewport because initializers run in textual order. The viewport is sized to
     * the current screen here once, without centering the camera.
     */
    init {
        val screenWidth = (g.b_4 as l).b
        val screenHeight = (g.b_4 as l).c_3
        viewport.update(screenWidth, screenHeight, false)
    }

    /**
     * Declared after camera, since the group it is given uses that camera.
     */
    val batch = c_2(120, DecalRenderableGroup(camera))
    val engine = GameEngine()
    val world = GameWorld(engine)
    private val tmp = n()
    var debug: Boolean = false

    /**
     * The size of the engine.
     */
    val size: Int get() = engine.size

    /**
     * Draws the background, all entities in the engine and, in debug mode, their hitboxes.
     */
    open fun draw() {
        drawBackground(batch)
        g.f.a(false)
        drawEntities(batch)
        // Entities are flushed before the debug pass, so the hitboxes are drawn over them.
        batch.flush()
        if (debug) {
            debugShapes.setProjectionMatrix(camera.combined)
            // GL_BLEND
            g.f.c(3042)
            debugShapes.apply {
                k = true
                begin()
                drawDebug(this)
                end()
            }
            g.f.l(3042)
        }
    }

    /**
     * Adds an entity to the engine.
     */
    open suspend fun addEntity(entity: GameEntity) {
        engine.addEntity(entity)
    }

    /**
     * Adds multiple entities to the engine.
     */
    open suspend fun addEntities(entities: List<GameEntity>) {
        engine.addEntities(entities)
    }

    /**
     * Removes all entities in the engine.
     */
    open suspend fun clearEntities() {
        engine.clear()
    }

    /**
     * Removes an entity from the engine.
     */
    open suspend fun removeEntity(entity: GameEntity) {
        engine.removeEntity(entity)
    }

    /**
     * Changes the size of the viewport of this entity engine.
     */
    open fun resize(width: Int, height: Int) {
        viewport.update(width, height)
    }

    /**
     * Converts screen coordinates to stage coordinates.
     * The x- and y-coordinates are relative to the origin of the screen.
     *
     * @return The converted coordinates.
     */
    fun coordsToLocal(screenCoords: m): m {
        // tmp is shared across calls and z is fixed at 0. screenCoords is passed as the target of
        // toVector2, and that result is returned.
        return camera.unproject(tmp.a(screenCoords, 0F), viewport).toVector2(screenCoords)
    }

    /**
     * Converts stage coordinates to screen coordinates.
     * The x- and y-coordinates are relative to the origin of the screen.
     */
    fun coordsToScreen(stageCoords: m) {
        camera.project(tmp.a(stageCoords, 0F), viewport).toVector2(stageCoords).apply {
            // Measures d from the opposite edge of the screen. With a screenHeight of 800, a value
            // of 200 becomes 600.
            d = viewport.screenHeight - d
        }
    }

    open fun act(delta: Float) {
        // The world acts before the engine updates. The camera is updated last, after both have
        // used this delta.
        world.act(delta)
        engine.update(delta)
        camera.update(true, delta)
    }

    /**
     * Disposes all the data related with this entity engine.
     */
    open fun dispose() {
        batch.dispose()
        debugShapes.dispose()
    }

    /**
     * Sends an order to the whole content of the engine.
     */
    open fun sendOrder(order: Order) {
        engine.sendOrder(order)
    }

    /**
     * Sends an order specifically to a determined entity.
     */
    open fun sendOrderTo(
        entity: GameEntity,
        order: Order
    ) {
        engine.sendOrderTo(entity, order)
    }

    /** This is called before [drawEntities] in [draw] */
    open fun drawBackground(batch: c_2) {
    }

    /** Draws only the background and flushes the batch */
    open fun drawBackgroundOnly() {
        // Same as draw but without entities or debug shapes, and the batch is still flushed.
        drawBackground(batch)
        g.f.a(false)
        batch.flush()
    }

    /** Draws all entities inside this engine */
    open fun drawEntities(batch: c_2) {
        // Iterates by index under the engine's read lock, so writers taking the same lock cannot
        // change the wrapper list during the pass.
        engine.lock.read {
            for (i in 0 until engine.`access$wrappers`.size) {
                engine.`access$wrappers`[i].entity.draw(batch)
            }
        }
    }

    /** Draws all hitboxes in this engine */
    open fun drawDebug(shapes: r) {
        engine.lock.read {
            for (i in 0 until engine.`access$wrappers`.size) {
                engine.`access$wrappers`[i].entity.drawDebug(shapes)
            }
        }
    }

    /** Returns an iterator representation of the engine */
    open fun entityIterator(): BaseEngine<GameEntity>.EntityIterator = engine.genIterator()
}
