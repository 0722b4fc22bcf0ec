/*
 * Builds a balloon obstacle directly on GameEntity instead of ObstacleEntityBase. It lists its own
 * physics, render-form, movement and gravity behaviours and a sleep processor. In init it sizes
 * its asset, installs two circles as physics fixtures, registers two texture forms and sets up
 * hovering movement.
 */
package org.galdedor.skyseptima.game.ecs.entities.obstacle

import com.badlogic.gdx.physics.box2d.BodyDef
import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.behaviours.GravityBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.MovementBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.RenderFormBehaviour
import org.galdedor.skyseptima.game.ecs.common.Circle
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.ecs.components.PhysicComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.processors.SleepProcessor
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getForm
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.setFrom

class BalloonEntity(builder: ComponentResolverBuilder) : GameEntity(builder) {
    companion object{
        const val ID = "balloon"

        val BEHAVIOURS: List<Behaviour> = listOf(
            PhysicBehaviour,
            RenderFormBehaviour,
            MovementBehaviour,
            GravityBehaviour
        )

        val PROCESSORS: List<Processor> = listOf(
            SleepProcessor,
        )

        /**
         * The two circles mirror each other at +1.3 and -1.3 on their second argument and take 2.2
         * and 1 as their third.
         */
        val SHAPES = listOf(
            Circle(0f, 1.3f, 2.2f),
            Circle(0f, -1.3f, 1f),
        )

        val RENDER = RenderPack(
            AssetVariance(TextureAsset.BALLOON),
            4.5f, 9f
        )
    }

    override val id: String = ID
    /**
     * The balloon overrides isSoft to true; no other class in these files does.
     */
    override val isSoft: Boolean = true
    override val behaviours: List<Behaviour> = BEHAVIOURS
    override val processor: List<Processor> = PROCESSORS

    //References
    val physic: PhysicComponent by lazy { getComponentById(2)!! }


    init {
        // Width and height are copied from RENDER one field at a time, not through setFromPack as
        // the gems do.
        getAsset()?.also {
            it.width = RENDER.width
            it.height = RENDER.height
        }

        // This is the first use of the lazy physic reference, so component 2 must exist or the !!
        // throws during construction.
        physic.fixtures = SHAPES

        // Form 0 uses texture variance 1 with no condition, and form 1 uses variance 2 guarded by
        // the lambda below.
        getForm()?.setFrom {
            add(0, AssetVariance(RENDER.asset.asset, 1))
            // Second form is only shown while the body is dynamic
            add(1, AssetVariance(RENDER.asset.asset, 2)) {
                // The lambda reads physic.body each time it is evaluated, so a later change of
                // body type changes the result; the body must exist by then.
                physic.body.type == BodyDef.BodyType.DynamicBody
            }
        }

        // VER_HOVER movement with beatsToMove 4 and modulateByX set to true.
        getMovement()?.also{
            it.type = MovementComponent.Type.VER_HOVER
            it.beatsToMove = 4
            it.modulateByX = true
        }
    }
}
