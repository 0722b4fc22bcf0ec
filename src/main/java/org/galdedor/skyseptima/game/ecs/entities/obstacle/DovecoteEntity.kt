/*
 * Builds a fixed dovecote obstacle that owns a spawner component. Construction sets the spawner's
 * pool and count bounds, sizes the asset from the render pack and sets the physics fixtures. It
 * also registers two form entries, and the second one depends on how many spawns the spawner has
 * left. SpawnerProcessor is its processor, and physics and form rendering are its behaviours.
 */
package org.galdedor.skyseptima.game.ecs.entities.obstacle

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.RenderFormBehaviour
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.common.Shape
import org.galdedor.skyseptima.game.ecs.common.Triangle
import org.galdedor.skyseptima.game.ecs.components.SpawnerComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.SpawnerProcessor
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getForm
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.setFrom

class DovecoteEntity(builder: ComponentResolverBuilder) : GameEntity(builder) {
    companion object {
        const val ID = "dovecote"
        val BEHAVIOURS: List<Behaviour> = listOf(PhysicBehaviour, RenderFormBehaviour)
        val PROCESSORS: List<Processor> = listOf(SpawnerProcessor)

        val SHAPES: List<Shape> = listOf(
            Rectangle(0f, -0.7f, 1.4f, 1.8f),
            Triangle(0f, 0.8f, 1.4f, 1.2f)
        )
        val RENDER = RenderPack(AssetVariance(TextureAsset.DOVECOTE), 2.5f, 4.2f)
    }

    override val id = ID
    override val behaviours = BEHAVIOURS
    override val processor = PROCESSORS

    // 16 is the id under which the spawner component is registered
    val spawner: SpawnerComponent by lazy { getComponentById<SpawnerComponent>(16)!! }

    /**
     * The first access to spawner here forces the lazy lookup, so a missing component throws
     * during construction through the !! rather than later.
     */
    init {
        spawner.apply {
            spawnPool = listOf("dove")
            // A new OnHitDef is assigned before the form condition below dereferences it with !!.
            // That condition stays valid unless onHitDef is later set to null.
            onHitDef = SpawnerComponent.OnHitDef()
            countMin = 2
            countMax = 5
        }

        getAsset()?.apply {
            width = RENDER.width
            height = RENDER.height
        }
        getPhysic()?.apply {
            fixtures = SHAPES
        }
        getForm()?.apply {
            setFrom {
                add(0, AssetVariance(RENDER.asset.asset, 1))
                // Both entries reuse the dovecote texture, with variances 1 and 2. The condition
                // on entry 1 is a lambda, so it reads spawnsRemaining on each evaluation; for
                // example, it becomes true once that count reaches 0.
                add(1, AssetVariance(RENDER.asset.asset, 2)) { spawner.onHitDef!!.spawnsRemaining <= 0 }
            }
        }
    }
}
