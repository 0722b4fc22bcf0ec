package org.galdedor.skyseptima.game.ecs.entities

import c.b.a.t.b_2
import c.b.a.t.l
import c.b.a.t.u.a
import c.b.a.t.v.g.c_2
import c.b.a.t.w.r
import c.b.a.v.k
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
     * Resolved lazily because orphanedComponents is open and a subclass override is not yet
     * initialised while this base class is being constructed.
     */
    override val components: List<Component> by lazy {
        resolveComponents(this, orphanedComponents, builder)
    }

    open val isBoss = false
    open val isSoft = false

    open val orphanedComponents: List<Int> = listOf()

    abstract val id: String

    open fun reset() {
        for (i in 0 until components.size) {
            components[i].reset()
        }
    }

    /**
     * Each lookup runs once and is cached; a null result makes the methods below fall back to
     * false or skip drawing.
     */
    private val pPosition: PositionComponent? by lazy { getComponentById<PositionComponent>(1) }
    private val pPhysic: PhysicComponent? by lazy { getComponentById<PhysicComponent>(2) }
    private val pAsset: AssetComponent? by lazy { getComponentById<AssetComponent>(3) }
    private val pTransform: TransformComponent? by lazy { getComponentById<TransformComponent>(9) }
    private val pStatus: StatusComponent? by lazy { getComponentById<StatusComponent>(6) }
    private val pDeathAnime: DeathAnimationComponent? by lazy { getComponentById<DeathAnimationComponent>(17) }

    companion object {
        /**
         * Scratch objects shared by every entity, so these methods must not run concurrently;
         * presentInCamera needs both at the same time.
         */
        private val TMP_REC = k()
        private val TMP_REC2 = k()

        private val COLOR_SHAPE_SLEEP = b_2.F
        private val COLOR_SHAPE_SLEEP_BG = b_2(COLOR_SHAPE_SLEEP).apply { d = 0.3f }
        private val COLOR_SENSOR = b_2.y
        private val COLOR_SENSOR_BG = b_2(COLOR_SENSOR).apply { d = 0.3f }
        private val COLOR_SHAPE = b_2.t
        private val COLOR_SHAPE_BG = b_2(COLOR_SHAPE).apply { d = 0.3f }

        private val TRIANGULATOR = c.b.a.v.b_2()
    }

    fun contains(x: Float, y: Float): Boolean {
        // Hit box is centred on the position, e.g. position (10, 20) with a 4 x 6 asset gives a
        // box from (8, 17) to (12, 23).
        pPosition?.let { cPosition ->
            pAsset?.let { cAsset ->
                TMP_REC.a(
                    cPosition.x - cAsset.width * 0.5f,
                    cPosition.y - cAsset.height * 0.5f,
                    cAsset.width,
                    cAsset.height
                )
                if (TMP_REC.a(x, y)) {
                    // Inside the box the renderable decides per pixel; with no renderable any
                    // point in the box counts.
                    return cAsset.renderable?.textPixel(x, y) ?: true
                }
            }
        }
        return false
    }

    fun presentInCamera(camera: l): Boolean {
        pPosition?.let { cPosition ->
            pAsset?.let { cAsset ->
                TMP_REC2.a(
                    cPosition.x - cAsset.width * 0.5f,
                    cPosition.y - cAsset.height * 0.5f,
                    cAsset.width,
                    cAsset.height
                )
                val xRange: Float = camera.viewportWidth * camera.zoom;
                // The vertical range gets a 1.25 margin, e.g. viewportHeight 10 at zoom 2 gives 25
                // units instead of 20.
                val yRange: Float = camera.viewportHeight * camera.zoom * 1.25f;

                TMP_REC.a(
                    camera.position.c_3 - 0.5f * xRange,
                    camera.position.d - 0.5f * yRange,
                    xRange,
                    yRange
                )
                // Strict comparisons, so boxes that only share an edge are not treated as visible.
                return TMP_REC.c_3 < TMP_REC2.c_3 + TMP_REC2.e && TMP_REC.c_3 + TMP_REC.e > TMP_REC2.c_3
                        && TMP_REC.d < TMP_REC2.d + TMP_REC2.f && TMP_REC.d + TMP_REC.f > TMP_REC2.d
            }
        }
        return false
    }

    fun isBelow(camera: l): Boolean {
        pPosition?.let { cPosition ->
            pAsset?.let { cAsset ->
                val offsetY = pTransform?.offsetY ?: 0f
                // True when the entity's top edge is under the camera's bottom edge, e.g. camera y
                // 100, viewportHeight 20, zoom 1 gives 90; an entity at y 85 with height 6 has top
                // 88, so it is below.
                return (cPosition.y + offsetY + cAsset.height * 0.5f) < (camera.position.d - camera.viewportHeight / 2 * camera.zoom)
            }
        }
        return false
    }

    open fun drawDebug(renderer: r) {
        (getComponentById<PhysicComponent>(2))?.let { physic ->
            val angle = physic.body.angle;

            for (f in physic.body.fixtures) {
                when (val shape = f.b()) {
                    is PolygonShape -> {
                        val vertices = floatVertexes(shape, physic.body.x, physic.body.y);

                        // Rotating the vertices.
                        val triangles = rotateVertices(vertices, angle, physic.body.position);

                        renderer.b(r.a.Filled);
                        // Renders the triangles.
                        renderer.i.b(colorBg(f, physic.body.isActive));
                        val triangleIndices = TRIANGULATOR.a(triangles);
                        // Indices come in triples, one triangle each; multiplying by 2 maps a
                        // vertex index to its x slot, e.g. index 2 reads triangles[4] and
                        // triangles[5].
                        for (j in 0 until triangleIndices.b - 2 step 3) {
                            val idx1 = triangleIndices.b(j) * 2;
                            val idx2 = triangleIndices.b(j + 1) * 2;
                            val idx3 = triangleIndices.b(j + 2) * 2;

                            val x1 = triangles[idx1];
                            val y1 = triangles[idx1 + 1];
                            val x2 = triangles[idx2];
                            val y2 = triangles[idx2 + 1];
                            val x3 = triangles[idx3];
                            val y3 = triangles[idx3 + 1];

                            renderer.a(r.a.Line, r.a.Filled, 6);
                            val tmpColor = renderer.i.b();

                            // In Line mode each triangle is sent as its three edges (six
                            // vertices); otherwise as its three corners, within the six requested.
                            if (renderer.j == r.a.Line) {
                                renderer.c_3.a(tmpColor);
                                renderer.c_3.a(x1, y1, 0f);
                                renderer.c_3.a(tmpColor);
                                renderer.c_3.a(x2, y2, 0f);
                                renderer.c_3.a(tmpColor);
                                renderer.c_3.a(x2, y2, 0f);
                                renderer.c_3.a(tmpColor);
                                renderer.c_3.a(x3, y3, 0f);
                                renderer.c_3.a(tmpColor);
                                renderer.c_3.a(x3, y3, 0f);
                                renderer.c_3.a(tmpColor);
                                renderer.c_3.a(x1, y1, 0f);
                            } else {
                                renderer.c_3.a(tmpColor);
                                renderer.c_3.a(x1, y1, 0f);
                                renderer.c_3.a(tmpColor);
                                renderer.c_3.a(x2, y2, 0f);
                                renderer.c_3.a(tmpColor);
                                renderer.c_3.a(x3, y3, 0f);
                            }
                        }

                        // Renders the figure
                        renderer.b(r.a.Line);
                        renderer.i.b(colorFg(f, physic.body.isActive))
                        // The outline needs at least 3 points given as x/y pairs.
                        require(triangles.size >= 6) { "Polygons must contain at least 3 points." };
                        require(triangles.size % 2 == 0) { "Polygons must have an even number of vertices." };

                        renderer.a(r.a.Line, null, triangles.size)
                        val tmpColor = renderer.i.b()
                        val firstVertexX = triangles[0];
                        val firstVertexY = triangles[1];

                        var i = 0;
                        // One edge per point, the last one closing back to the first, e.g. 4
                        // points give 8 floats and i = 6 joins point 3 to point 0; that is size /
                        // 2 edges of two vertices each, matching the triangles.size requested
                        // above.
                        while (i < (triangles.size + 0)) {
                            val x1 = triangles[i];
                            val y1 = triangles[i + 1];
                            val x2 = if (i + 2 >= triangles.size) firstVertexX else triangles[i + 2];
                            val y2 = if (i + 2 >= triangles.size) firstVertexY else triangles[i + 3];

                            renderer.c_3.a(tmpColor)
                            renderer.c_3.a(x1, y1, 0f)
                            renderer.c_3.a(tmpColor)
                            renderer.c_3.a(x2, y2, 0f)
                            i += 2;
                        }

                        renderer.i.d = 0.1f
                    }
                    is CircleShape -> {
                        renderer.b(r.a.Filled)
                        renderer.i.b(colorBg(f, physic.body.isActive))
                        // Drawn twice at the same centre with 32 segments, once filled and once as
                        // an outline.
                        renderer.a(
                            physic.body.x + shape.b().c_3,
                            physic.body.y + shape.b().d,
                            shape.a(),
                            32
                        )

                        renderer.b(r.a.Line)
                        renderer.i.b(colorFg(f, physic.body.isActive))
                        renderer.a(
                            physic.body.x + shape.b().c_3,
                            physic.body.y + shape.b().d,
                            shape.a(),
                            32
                        )
                    }
                }
            }
        }
    }

    private fun colorBg(f: Fixture, isActive: Boolean) : b_2 {
        // An inactive body always uses the sleep colour; an active one uses the sensor colour when
        // f.c() is true.
        return when(isActive) {
            true -> {
                if (f.c()) COLOR_SENSOR_BG else COLOR_SHAPE_BG
            }
            false -> COLOR_SHAPE_SLEEP_BG
        }
    }

    private fun colorFg(f: Fixture, isActive: Boolean) : b_2 {
        return when(isActive) {
            true -> {
                if (f.c()) COLOR_SENSOR else COLOR_SHAPE
            }
            false -> COLOR_SHAPE_SLEEP
        }
    }

    open fun draw(batch: a) {
        this.prepareRenderingAnd {
            // This path forces scaleX positive, dropping the reflect sign applied in
            // prepareRenderingAnd; the other draw keeps it.
            it.setScale(abs(it.scaleX), it.scaleY)
            it.draw(batch)
        }
    }

    open fun draw(batch: c_2) {
        this.prepareRenderingAnd { it.draw(batch) }
    }

    private inline fun prepareRenderingAnd(handler: (DecalRenderable) -> Unit) {
        // Entities without a status component always draw; dead ones draw only while their death
        // animation is in progress.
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

    override fun toString() = id
}
