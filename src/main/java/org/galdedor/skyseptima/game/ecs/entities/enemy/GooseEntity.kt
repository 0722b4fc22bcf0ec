/*
 * Builds a goose enemy on the bad team that flies horizontally toward the side given to its
 * constructor. The Side value picks both the entity id and the movement direction, so each side is
 * a separate entity type. The constructor resolves components through the builder and then sets
 * status, render form, movement, physics and drawn size in turn. All geese share the companion's
 * shape, render pack, behaviour and processor lists.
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
import org.galdedor.skyseptima.game.ecs.behaviours.RenderFormBehaviour
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.components.ComboComponent
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.MortalityProcessor
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getForm
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.setFrom

class GooseEntity(
    side: Side,
    builder: ComponentResolverBuilder
) : GameEntity(builder) {

    /**
     * The id comes from the chosen side, so it is either "goose_l" or "goose_r".
     */
    override val id = side.id
    override val behaviours = BEHAVIOURS
    override val processor = PROCESSORS
    /**
     * The combo component's id, 14, appears in this list.
     */
    override val orphanedComponents = listOf(14, 9)

    /**
     * Looked up by id 14 on first access; the !! throws if the entity has no combo component, and
     * the form condition below reads it.
     */
    val combo: ComboComponent by lazy {
        getComponentById<ComboComponent>(14)!!
    }

    init {
        getStatus()?.team = StatusComponent.Team.BAD
        getForm()?.setFrom {
            add(0, AssetVariance(RENDER.asset.asset, 2))
            // The second entry carries a condition that holds while the combo ticker equals -1.
            add(1, AssetVariance(RENDER.asset.asset, 1), condition = { combo.ticker == -1 })
        }
        getMovement()?.apply {
            type = MovementComponent.Type.STRAIGHT
            beatsToMove = 1
            beatsToSleep = 0
            // With beatsToMove 1 and no sleep beats, it moves on every beat at half the dove's
            // speed.
            speed = 2F
            // LEFT gives (-1, 0) and RIGHT gives (1, 0), so movement is purely along x in the
            // direction the side names.
            direction = when (side) {
                Side.LEFT -> Vector2(-1F, 0F)
                Side.RIGHT -> Vector2(1F, 0F)
            }
        }
        getPhysic()?.let {
            it.fixtures = SHAPE
            // The shape is assigned first, then every fixture on the body is marked as a sensor.
            it.body.modifyFixtures { fixture ->
                fixture.isSensor = true
            }
        }
        getAsset()?.let {
            it.width = RENDER.width
            it.height = RENDER.height
        }
    }

    /**
     * Each side holds the entity id used for geese that fly that way.
     */
    enum class Side(
        val id: String
    ) {

        LEFT(LEFT_ID),
        RIGHT(RIGHT_ID)
    }

    companion object {
        const val LEFT_ID = "goose_l"
        const val RIGHT_ID = "goose_r"

        /**
         * The collision box is 1.1 by 0.3, much smaller than the 2 by 1.3 drawn size.
         */
        val SHAPE = listOf(Rectangle(0F, 0F, 1.1F, 0.3F))

        val RENDER = RenderPack(
            asset = AssetVariance(
                asset = TextureAsset.GOOSE
            ),
            width = 2F, height = 1.3F
        )

        val BEHAVIOURS: List<Behaviour> = listOf(
            PhysicBehaviour, AnimationBehaviour, DeathAnimationBehaviour,
            RenderFormBehaviour, MovementBehaviour
        )

        val PROCESSORS: List<Processor> = listOf(
            MortalityProcessor
        )
    }
}
