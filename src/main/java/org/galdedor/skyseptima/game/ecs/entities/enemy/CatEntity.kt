/*
 * Builds one of three cat enemy variants that follow a given list of points. The constructor takes
 * the id and the texture variance from Type and sets the status to the BAD team. It configures the
 * movement component for JUMP_PATH travel timed in beats, makes the physic fixtures sensors and
 * applies the render pack. Physic, movement, animation and death animation behaviours are
 * attached, and MortalityProcessor is its processor.
 */
package org.galdedor.skyseptima.game.ecs.entities.enemy

import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.AnimationBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.DeathAnimationBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.MovementBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.components.ComboComponent
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.MortalityProcessor
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.setFromPack

class CatEntity(
    type: Type,
    path: List<Vector2>,
    builder: ComponentResolverBuilder
) : GameEntity(builder) {
    /**
     * Entries differ only in id and in the variance number passed to the CAT texture, 1 to 3.
     * Every variant keeps the same 1.8f by 1.6f size.
     */
    enum class Type(val id: String, val render: RenderPack) {
        T1(ID1, RENDER1),
        T2(ID2, RENDER2),
        T3(ID3, RENDER3)
    }

    companion object {
        const val ID1 = "cat_1"
        const val ID2 = "cat_2"
        const val ID3 = "cat_3"

        val SHAPE = listOf(Rectangle(0.2f, 0.2f, 1.4f, 0.6f))

        val RENDER1 = RenderPack(AssetVariance(TextureAsset.CAT, 1), 1.8f, 1.6f)
        val RENDER2 = RenderPack(AssetVariance(TextureAsset.CAT, 2), 1.8f, 1.6f)
        val RENDER3 = RenderPack(AssetVariance(TextureAsset.CAT, 3), 1.8f, 1.6f)

        val BEHAVIOURS: List<Behaviour> = listOf(
            PhysicBehaviour,
            MovementBehaviour,
            AnimationBehaviour,
            DeathAnimationBehaviour
        )

        val PROCESSORS: List<Processor> = listOf(
            MortalityProcessor
        )
    }

    override val id: String = type.id
    override val behaviours: List<Behaviour> = BEHAVIOURS
    override val processor: List<Processor> = PROCESSORS

    /**
     * Id 14 here is the same id that combo looks up.
     */
    override val orphanedComponents: List<Int> = listOf(3, 14)

    /**
     * Lazy defers the lookup to the first read, so construction succeeds without component 14.
     * Reading combo then throws through the non-null assertion.
     */
    val combo: ComboComponent by lazy { getComponentById<ComboComponent>(14)!! }

    init {
        getStatus()?.apply {
            team = StatusComponent.Team.BAD
        }

        getMovement()?.apply {
            this.type = MovementComponent.Type.JUMP_PATH

            // The caller's list is assigned directly, and the walk starts at index 0, its first
            // point.
            this.path = path

            currentPathIndex = 0
            pathDirection = 1

            beatsToMove = 1
            beatsToSleep = 3

            speed = 0f
        }

        getPhysic()?.apply {
            fixtures = SHAPE
            // Box2D sensor fixtures report contacts without a collision response, so the cat
            // overlaps other bodies instead of blocking them. This runs after SHAPE is assigned.
            body.modifyFixtures { it.isSensor = true }
        }

        getAsset()?.apply {
            setFromPack(type.render)
        }
    }
}
