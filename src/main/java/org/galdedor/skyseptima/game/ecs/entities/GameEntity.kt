/*
 * Gives game entities shared behaviour built on their resolved components: hit-testing a point,
 * testing visibility against an orthographic camera, debug-drawing physics fixtures, and drawing
 * the entity's renderable. Components are resolved lazily from the builder and the orphaned ids,
 * and each typed component is then looked up once by numeric id and cached. Every method tolerates
 * a missing component by returning false or skipping the work. Two companion rectangles are shared
 * scratch space for all instances, so calls that use them must not interleave.
 */
package org.galdedor.skyseptima.game.ecs.entities

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.physics.box2d.CircleShape
import com.badlogic.gdx.physics.box2d.Fixture
import com.badlogic.gdx.physics.box2d.PolygonShape
import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.engine.ecs.Entity
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.ecs.common.resolveComponents
import org.galdedor.skyseptima.engine.utils.floatVertexes
import org.galdedor.skyseptima.engine.utils.rotateVertices
import org.galdedor.skyseptima.game.ecs.common.DecalRenderable
import org.galdedor.skyseptima.game.ecs.components.AssetComponent
import org.galdedor.skyseptima.game.ecs.components.DeathAnimationComponent
import org.galdedor.skyseptima.game.ecs.components.PhysicComponent
import org.galdedor.skyseptima.game.ecs.components.PositionComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.components.TransformComponent
import kotlin.math.abs

abstract class GameEntity(builder: ComponentResolverBuilder) : Entity {
    /**
     * Resolution is deferred to first access, so an orphanedComponents override in a subclass is
     * already initialised when resolveComponents reads it; resolving eagerly here would run before
     * subclass initialisers.
     */
    override val components: List<Component> by lazy {
        resolveComponents(this, orphanedComponents, builder)
    }

    open val isBoss = false
    open val isSoft = false

    /**
     * Ids passed to resolveComponents together with the builder; empty by default.
     */
    open val orphanedComponents: List<Int> = listOf()

    abstract val id: String

    /**
     * Resets every resolved component in list order, forcing resolution if it has not happened
     * yet.
     */
    open fun reset() {
        for (i in 0 until components.size) {
            components[i].reset()
        }
    }

    /**
     * Each lookup runs once and is cached, including a null result, so a component added after
     * first access is never seen through these fields.
     */
    private val pPosition: PositionComponent? by lazy { getComponentById<PositionComponent>(1) }
    private val pPhysic: PhysicComponent? by lazy { getComponentById<PhysicComponent>(2) }
    private val pAsset: AssetComponent? by lazy { getComponentById<AssetComponent>(3) }
    private val pTransform: TransformComponent? by lazy { getComponentById<TransformComponent>(9) }
    private val pStatus: StatusComponent? by lazy { getComponentById<StatusComponent>(6) }
    private val pDeathAnime: DeathAnimationComponent? by lazy { getComponentById<DeathAnimationComponent>(17) }

    companion object {
        /**
         * Reused by contains and presentInCamera to avoid allocating per call; the values last set
         * are overwritten by the next call on any entity.
         */
        private val TMP_REC = Rectangle()
        private val TMP_REC2 = Rectangle()

        private val COLOR_SHAPE_SLEEP = Color.SCARLET
        /**
         * Copied before changing alpha, so the shared opaque colour stays unchanged.
         */
        private val COLOR_SHAPE_SLEEP_BG = Color(COLOR_SHAPE_SLEEP).apply { a = 0.3f }
        private val COLOR_SENSOR = Color.GOLD
        private val COLOR_SENSOR_BG = Color(COLOR_SENSOR).apply { a = 0.3f }
        private val COLOR_SHAPE = Color.CHARTREUSE
        private val COLOR_SHAPE_BG = Color(COLOR_SHAPE).apply { a = 0.3f }

        private val TRIANGULATOR = com.badlogic.gdx.math.EarClippingTriangulator()
    }

    /**
     * Builds a box centred on the position with the asset's size, e.g. position (10, 20) and size
     * 4x6 give x 8..12 and y 17..23.
     */
    fun contains(x: Float, y: Float): Boolean {
        pPosition?.let { cPosition ->
            pAsset?.let { cAsset ->
                TMP_REC.set(
                    cPosition.x - cAsset.width * 0.5f,
                    cPosition.y - cAsset.height * 0.5f,
                    cAsset.width,
                    cAsset.height
                )
                if (TMP_REC.contains(x, y)) {
                    // Inside the box the renderable refines the hit to its pixels; with no
                    // renderable, the box alone counts as a hit.
                    return cAsset.renderable?.textPixel(x, y) ?: true
                }
            }
        }
        return false
    }

    fun presentInCamera(camera: OrthographicCamera): Boolean {
        pPosition?.let { cPosition ->
            pAsset?.let { cAsset ->
                TMP_REC2.set(
                    cPosition.x - cAsset.width * 0.5f,
                    cPosition.y - cAsset.height * 0.5f,
                    cAsset.width,
                    cAsset.height
                )
                // The visible area grows with zoom, and the height is widened to 1.25 times, e.g.
                // an 800x480 viewport at zoom 1 gives a 800x600 box around the camera centre.
                val xRange: Float = camera.viewportWidth * camera.zoom;
                val yRange: Float = camera.viewportHeight * camera.zoom * 1.25f;

                TMP_REC.set(
                    camera.position.x - 0.5f * xRange,
                    camera.position.y - 0.5f * yRange,
                    xRange,
                    yRange
                )
                return TMP_REC.overlaps(TMP_REC2)
            }
        }
        return false
    }

    fun isBelow(camera: OrthographicCamera): Boolean {
        pPosition?.let { cPosition ->
            pAsset?.let { cAsset ->
                val offsetY = pTransform?.offsetY ?: 0f
                // Compares the entity's top edge, including any transform offset, with the bottom
                // of the view, e.g. y 0, height 2 and camera y 10 with viewport height 8 at zoom 1
                // gives 1 < 6, so true.
                return (cPosition.y + offsetY + cAsset.height * 0.5f) < (camera.position.y - camera.viewportHeight / 2 * camera.zoom)
            }
        }
        return false
    }

    /**
     * Queries the physics component directly instead of using the cached pPhysic, then draws each
     * fixture as a translucent fill followed by an outline.
     */
    open fun drawDebug(renderer: ShapeRenderer) {
        (getComponentById<PhysicComponent>(2))?.let { physic ->
            val angle = physic.body.angle;

            for (f in physic.body.fixtures) {
                when (val shape = f.shape) {
                    is PolygonShape -> {
                        // Vertices are taken relative to the body's x and y, then rotated by the
                        // body angle about its position.
                        val vertices = shape.floatVertexes(physic.body.x, physic.body.y);

                        // Rotating the vertices.
                        val triangles = rotateVertices(vertices, angle, physic.body.position);

                        renderer.set(ShapeRenderer.ShapeType.Filled);
                        // Renders the triangles.
                        renderer.color = colorBg(f, physic.body.isActive);
                        // The triangulator returns vertex indices in groups of three; each index
                        // is doubled because the array holds flat x,y pairs.
                        val triangleIndices = TRIANGULATOR.computeTriangles(triangles);
                        for (j in 0 until triangleIndices.size - 2 step 3) {
                            val idx1 = triangleIndices[j] * 2;
                            val idx2 = triangleIndices[j + 1] * 2;
                            val idx3 = triangleIndices[j + 2] * 2;

                            val x1 = triangles[idx1];
                            val y1 = triangles[idx1 + 1];
                            val x2 = triangles[idx2];
                            val y2 = triangles[idx2 + 1];
                            val x3 = triangles[idx3];
                            val y3 = triangles[idx3 + 1];

                            renderer.triangle(x1, y1, x2, y2, x3, y3)
                        }

                        // Renders the figure
                        renderer.set(ShapeRenderer.ShapeType.Line);
                        renderer.color = colorFg(f, physic.body.isActive)
                        renderer.polygon(triangles)

                        renderer.color.a = 0.1f
                    }
                    is CircleShape -> {
                        renderer.set(ShapeRenderer.ShapeType.Filled)
                        renderer.color = colorBg(f, physic.body.isActive)
                        // The circle's local offset is added to the body position and drawn with
                        // 32 segments, filled first and then outlined.
                        renderer.circle(
                            physic.body.x + shape.position.x,
                            physic.body.y + shape.position.y,
                            shape.radius,
                            32
                        )

                        renderer.set(ShapeRenderer.ShapeType.Line)
                        renderer.color = colorFg(f, physic.body.isActive)
                        renderer.circle(
                            physic.body.x + shape.position.x,
                            physic.body.y + shape.position.y,
                            shape.radius,
                            32
                        )
                    }
                }
            }
        }
    }

    private fun colorBg(f: Fixture, isActive: Boolean) : Color {
        // An inactive body always uses the sleep colour; an active one uses the sensor colour when
        // f.isSensor is true.
        return when(isActive) {
            true -> {
                if (f.isSensor) COLOR_SENSOR_BG else COLOR_SHAPE_BG
            }
            false -> COLOR_SHAPE_SLEEP_BG
        }
    }

    /**
     * Mirrors colorBg with the opaque colours used for outlines.
     */
    private fun colorFg(f: Fixture, isActive: Boolean) : Color {
        return when(isActive) {
            true -> {
                if (f.isSensor) COLOR_SENSOR else COLOR_SHAPE
            }
            false -> COLOR_SHAPE_SLEEP
        }
    }

    open fun draw(batch: Batch) {
        this.prepareRenderingAnd {
            // Drops the sign of the x scale that prepareRenderingAnd set from the reflect value,
            // so this batch path never mirrors horizontally.
            it.setScale(abs(it.scaleX), it.scaleY)
            it.draw(batch)
        }
    }

    /**
     * Unlike the Batch overload, keeps the signed scale, so reflection applies.
     */
    open fun draw(batch: DecalBatch) {
        this.prepareRenderingAnd { it.draw(batch) }
    }

    /**
     * Inlined, so the handler lambda is not allocated per frame; the handler is called only when
     * position, asset and renderable are all present.
     */
    private inline fun prepareRenderingAnd(handler: (DecalRenderable) -> Unit) {
        // A dead entity is still drawn while its death animation is in progress.
        if (pStatus?.state != StatusComponent.State.DEAD || pDeathAnime?.status == DeathAnimationComponent.Status.IN_PROGRESS) {
            pPosition?.let { cPosition ->
                pAsset?.let { cAsset ->
                    cAsset.renderable?.let { dRenderable ->
                        dRenderable.setSize(cAsset.width, cAsset.height)
                        pTransform?.let { cTransform ->
                            dRenderable.setPosition(
                                cPosition.x + cTransform.offsetX,
                                cPosition.y + cTransform.offsetY
                            )
                            dRenderable.setScale(cTransform.scaleX * cTransform.reflect, cTransform.scaleY)
                            dRenderable.setRotation(cTransform.rotation)
                        } ?: dRenderable.setPosition(cPosition.x, cPosition.y)
                        handler(dRenderable)
                    }
                }
            }
        }
    }

    /**
     * Returns id.
     */
    override fun toString() = id
}
