package org.galdedor.skyseptima.game.states

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.viewport.Viewport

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
    val assetManager: AssetManager,
    virtualWidth: Float,
) {
    private val debugShapes = ShapeRenderer()
    val camera = AttachableCamera().apply {
        setToOrtho(false)
        near = 0F
        far = 10F
        zoom = .97F
    }
    val viewport: Viewport = GameViewport(virtualWidth, camera)

    /**
     * Placed after viewport because initializers run in textual order. The viewport is sized to
     * the current screen here once, without centering the camera.
     */
    init {
        val screenWidth = Gdx.graphics.width
        val screenHeight = Gdx.graphics.height
        viewport.update(screenWidth, screenHeight, false)
    }

    /**
     * Declared after camera, since the group it is given uses that camera.
     */
    val batch = DecalBatch(120, DecalRenderableGroup(camera))
    val engine = GameEngine()
    val world = GameWorld(engine)
    private val tmp = Vector3()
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
        Gdx.gl.glDepthMask(false)
        drawEntities(batch)
        // Entities are flushed before the debug pass, so the hitboxes are drawn over them.
        batch.flush()
        if (debug) {
            debugShapes.setProjectionMatrix(camera.combined)
            // GL_BLEND
            Gdx.gl.glEnable(GL20.GL_BLEND)
            debugShapes.apply {
                setAutoShapeType(true)
                begin()
                drawDebug(this)
                end()
            }
            Gdx.gl.glDisable(GL20.GL_BLEND)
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
    fun coordsToLocal(screenCoords: Vector2): Vector2 {
        // tmp is shared across calls and z is fixed at 0. screenCoords is passed as the target of
        // toVector2, and that result is returned.
        return camera.unproject(tmp.set(screenCoords, 0F), viewport).toVector2(screenCoords)
    }

    /**
     * Converts stage coordinates to screen coordinates.
     * The x- and y-coordinates are relative to the origin of the screen.
     */
    fun coordsToScreen(stageCoords: Vector2) {
        camera.project(tmp.set(stageCoords, 0F), viewport).toVector2(stageCoords).apply {
            // Measures y from the opposite edge of the screen. With a screenHeight of 800, a value
            // of 200 becomes 600.
            y = viewport.screenHeight - y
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
    open fun drawBackground(batch: DecalBatch) {
    }

    /** Draws only the background and flushes the batch */
    open fun drawBackgroundOnly() {
        // Same as draw but without entities or debug shapes, and the batch is still flushed.
        drawBackground(batch)
        Gdx.gl.glDepthMask(false)
        batch.flush()
    }

    /** Draws all entities inside this engine */
    open fun drawEntities(batch: DecalBatch) {
        // Iterates by index under the engine's read lock, so writers taking the same lock cannot
        // change the wrapper list during the pass.
        engine.lock.read {
            for (i in 0 until engine.`access$wrappers`.size) {
                engine.`access$wrappers`[i].entity.draw(batch)
            }
        }
    }

    /** Draws all hitboxes in this engine */
    open fun drawDebug(shapes: ShapeRenderer) {
        engine.lock.read {
            for (i in 0 until engine.`access$wrappers`.size) {
                engine.`access$wrappers`[i].entity.drawDebug(shapes)
            }
        }
    }

    /** Returns an iterator representation of the engine */
    open fun entityIterator(): BaseEngine<GameEntity>.EntityIterator = engine.genIterator()
}
